/*
 * Shows the About screen: the installed version name, a back control, a hidden config page, an
 * update check, and links to the agreement and privacy pages. Back navigation always pops this
 * fragment, both from the title bar and from the system back key.
 */
package com.pritenor.video.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.pritenor.video.R
import com.pritenor.video.WebActivity
import com.pritenor.video.update.VersionChecker
import com.pritenor.video.ui.widget.SimpleTitleBar
import org.jetbrains.anko.onClick

class AboutFragment : BaseFragment() {
    /**
     * Counts taps on the version text for as long as this fragment instance lives, and goes back
     * to 0 each time the config page opens.
     */
    private var configEntryClickTimes: Int = 0

    /**
     * Looks the version up in the package manager; if that throws, the exception is swallowed and
     * null is returned.
     */
    private fun getVersionName(): String? {
        var version: String? = null
        try {
            val manager = context.packageManager
            val info = manager.getPackageInfo(context.packageName, 0)
            version = info.versionName + ""
        } catch (e: Exception) {
        }

        return version
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.about_fragment , container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val back = view.findViewById<SimpleTitleBar>(R.id.simpleTitleBar).backLayout!!
        back.onClick { pop() }

        val versionName = view.findViewById<TextView>(R.id.aboutVersionName)
        // A null result leaves the version text empty.
        versionName.text = getVersionName()

        // Tapping the version seven times opens the hidden config page
        val versionNameView = view.findViewById<TextView>(R.id.aboutVersionName)
        versionNameView.onClick {
            configEntryClickTimes++
            if (configEntryClickTimes == 7) {
                configEntryClickTimes = 0
                start(ConfigFragment.create())
            }
        }

        val settingsCheckVersion = view.findViewById<RelativeLayout>(R.id.settingsCheckVersion)
        settingsCheckVersion.onClick {
            // The check runs only while the fragment has an activity, which is passed to the
            // checker.
            activity?.let { VersionChecker.getInstance(context).checkVersion(it) }
        }
        view.findViewById<View>(R.id.aboutAgreement).onClick { startActivity(WebActivity.getAgreementIntent(context)) }
        view.findViewById<View>(R.id.aboutPrivacy).onClick { startActivity(WebActivity.getPrivacyClauseIntent(context)) }
    }

    /**
     * Back always pops here without calling the base handler, so it is not blocked while the
     * player is playing; pop still posts the draggable-location event.
     */
    override fun onBackPressedSupport(): Boolean {
        pop()
        return true
    }


}
