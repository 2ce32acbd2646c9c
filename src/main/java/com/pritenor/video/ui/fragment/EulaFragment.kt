/*
 * Shows one bundled HTML asset in a full-screen WebView. The factory methods put the page name in
 * the arguments, and onCreateView turns that name into the asset URL, so instances must come from
 * those factories.
 */
package com.pritenor.video.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView

/**
 * The user agreement or the privacy policy, from the app's assets.
 */
class EulaFragment : BaseFragment() {
    companion object {
        const val KEY_TYPE = "type"
        const val TYPE_AGREEMENT = "agreement"
        const val TYPE_PRIVACY = "privacy"

        fun newAgreementInstance() = newInstance(TYPE_AGREEMENT)

        fun newPrivacyInstance() = newInstance(TYPE_PRIVACY)

        private fun newInstance(type: String) = EulaFragment().apply {
            arguments = Bundle().apply { putString(KEY_TYPE, type) }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return WebView(context).apply { loadUrl("file:///android_asset/${arguments!!.getString(KEY_TYPE)}.html") }
    }
}
