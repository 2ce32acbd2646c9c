/*
 * Shows the saved hosts and ad flags in edit fields and check boxes. On save it writes them back
 * to the app_config preferences in one edit and leaves the page. The fields map pairs each host
 * field's view id with its preference key, so loading and saving use the same pairs and a new host
 * needs only a new entry there.
 */
package com.pritenor.video.ui.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Toast
import com.pritenor.video.R

/**
 * The hidden config page (seven taps on the version in About): the hosts the app talks to and the
 * ad switches, saved in AdSwitchChecker's settings, which the app reads when it starts.
 */
class ConfigFragment : BaseFragment() {
    companion object {
        fun create() = ConfigFragment()
    }

    private val fields = mapOf(
            R.id.configBaseUrl to AdSwitchChecker.KEY_BASE_URL,
            R.id.configRecommendUrl to AdSwitchChecker.KEY_RECOMMEND_BASE_URL,
            R.id.configAccountUrl to AdSwitchChecker.KEY_ACCOUNT_URL,
            R.id.configScoreTaskUrl to AdSwitchChecker.KEY_SCORE_TASK_URL)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.config_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val prefs = context.getSharedPreferences(AdSwitchChecker.PREFS, Context.MODE_PRIVATE)
        val checker = AdSwitchChecker(context)
        // Host fields show the raw stored strings with the same default the getters use. The check
        // boxes take AdSwitchChecker's defaults, so a config never saved shows ads on and modern
        // ads off.
        fields.forEach { (id, key) -> view.findViewById<EditText>(id).setText(prefs.getString(key, "")) }
        view.findViewById<CheckBox>(R.id.configAdSwitch).isChecked = checker.getAdSwitch()
        view.findViewById<CheckBox>(R.id.configModernAd).isChecked = checker.isModernAdEnabled()
        view.findViewById<View>(R.id.configSave).setOnClickListener {
            val editor = prefs.edit()
            // Text is trimmed, so surrounding spaces never reach the stored host.
            fields.forEach { (id, key) -> editor.putString(key, view.findViewById<EditText>(id).text.toString().trim()) }
            editor.putBoolean(AdSwitchChecker.KEY_AD_SWITCH, view.findViewById<CheckBox>(R.id.configAdSwitch).isChecked)
            editor.putBoolean(AdSwitchChecker.KEY_MODERN_AD, view.findViewById<CheckBox>(R.id.configModernAd).isChecked)
            // apply writes in the background; the toast and pop don't wait for the write.
            editor.apply()
            Toast.makeText(context, R.string.config_saved, Toast.LENGTH_SHORT).show()
            pop()
        }
    }
}
