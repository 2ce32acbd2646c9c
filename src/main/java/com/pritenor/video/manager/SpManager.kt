/*
 * Wraps one private SharedPreferences file. The generic getters and setters take any key, while
 * the named members use fixed keys from the companion. Every write uses apply, so it returns at
 * once and the disk write happens later. The boolean flags read as true until something is stored.
 */
package com.pritenor.video.manager

import android.content.Context

/**
 * The app's own settings and small caches, in one SharedPreferences file.
 */
class SpManager(context: Context) {

    companion object {
        private const val PREFS = "app_settings"
        private const val KEY_FIRST_REPLY = "first_reply"
        private const val KEY_FIRST_SUBSCRIBE = "first_subscribe"
        private const val KEY_MINI_MODE = "mini_mode_enabled"
        private const val KEY_PUSH = "push_enabled"
        private const val KEY_DISLIKE_TAGS = "dislike_tags_json"
        private const val KEY_REPORT_LIST = "report_list_json"
    }

    private val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    fun getLong(key: String, defValue: Long): Long = prefs.getLong(key, defValue)

    fun putLong(key: String, value: Long) = prefs.edit().putLong(key, value).apply()

    /**
     * The elvis keeps the Kotlin return type non-null even if the platform call hands back null.
     */
    fun getString(key: String, defValue: String): String = prefs.getString(key, defValue) ?: defValue

    fun putString(key: String, value: String) = prefs.edit().putString(key, value).apply()

    fun remove(key: String) = prefs.edit().remove(key).apply()

    /** True until the user has posted a reply once. */
    fun isFirstReply(): Boolean = prefs.getBoolean(KEY_FIRST_REPLY, true)

    /**
     * Once false is written here, isFirstReply returns false until true is written again.
     */
    fun setFirstReply(first: Boolean) = prefs.edit().putBoolean(KEY_FIRST_REPLY, first).apply()

    /** True until the user has subscribed to an author once. */
    var isFirstSubscribe: Boolean
        get() = prefs.getBoolean(KEY_FIRST_SUBSCRIBE, true)
        set(value) = prefs.edit().putBoolean(KEY_FIRST_SUBSCRIBE, value).apply()

    /** Whether a feed video scrolled out of sight goes on in the mini player. */
    var isMiniModeEnabled: Boolean
        get() = prefs.getBoolean(KEY_MINI_MODE, true)
        set(value) = prefs.edit().putBoolean(KEY_MINI_MODE, value).apply()

    fun isPushEnabled(): Boolean = prefs.getBoolean(KEY_PUSH, true)

    /**
     * Returns an empty string until saveDislikeTagsJson has stored something; the report list
     * works the same way with its own key.
     */
    fun getDislikeTagsJson(): String = getString(KEY_DISLIKE_TAGS, "")

    fun saveDislikeTagsJson(json: String) = putString(KEY_DISLIKE_TAGS, json)

    fun getReportListJson(): String = getString(KEY_REPORT_LIST, "")

    fun saveReportListJson(json: String) = putString(KEY_REPORT_LIST, json)
}
