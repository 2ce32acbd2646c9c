/*
 * Reads the app_config preferences that ConfigFragment writes: one string per host and two ad
 * flags. Every getter reads the stored value on each call, so later calls see a newly saved
 * change. Until something is saved, ads are on and the modern ad source is off.
 */
package com.pritenor.video.ui.fragment

import android.content.Context

/**
 * The settings of the hidden config page: the hosts the app talks to (the backend, the
 * recommendation stats, the account server, the score-task server) and the ad switches. An empty
 * host keeps the one built into the app.
 */
class AdSwitchChecker(context: Context) {

    companion object {
        const val PREFS = "app_config"
        const val KEY_BASE_URL = "base_url"
        const val KEY_RECOMMEND_BASE_URL = "recommend_base_url"
        const val KEY_ACCOUNT_URL = "account_url"
        const val KEY_SCORE_TASK_URL = "score_task_url"
        const val KEY_AD_SWITCH = "ad_switch"
        const val KEY_MODERN_AD = "modern_ad"
    }

    private val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    fun getBaseUrl(): String = prefs.getString(KEY_BASE_URL, "") ?: ""

    fun getRecommendBaseUrl(): String = prefs.getString(KEY_RECOMMEND_BASE_URL, "") ?: ""

    fun getAccountUrl(): String = prefs.getString(KEY_ACCOUNT_URL, "") ?: ""

    fun getScoreTaskUrl(): String = prefs.getString(KEY_SCORE_TASK_URL, "") ?: ""

    /** Whether ads are shown at all. */
    fun getAdSwitch(): Boolean = prefs.getBoolean(KEY_AD_SWITCH, true)

    /** Whether ads come from the modern ad source instead of the backend's ad endpoints. */
    fun isModernAdEnabled(): Boolean = prefs.getBoolean(KEY_MODERN_AD, false)
}
