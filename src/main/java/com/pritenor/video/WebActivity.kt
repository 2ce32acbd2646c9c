/*
 * Hosts a single EulaFragment in the content view and chooses the agreement or privacy page from
 * the KEY_TYPE extra. The two companion factory methods set that extra.
 */
package com.pritenor.video

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.pritenor.video.ui.fragment.EulaFragment

class WebActivity : BaseActivity() {

    companion object {
        fun getAgreementIntent(sendContext: Context) =
            Intent(sendContext, WebActivity::class.java).apply {
                putExtra(EulaFragment.KEY_TYPE, EulaFragment.TYPE_AGREEMENT)
            }


        fun getPrivacyClauseIntent(sendContext: Context) =
            Intent(sendContext, WebActivity::class.java).apply {
                putExtra(EulaFragment.KEY_TYPE, EulaFragment.TYPE_PRIVACY)
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Only the exact agreement type selects the agreement page. Any other value, including a
        // missing extra, falls back to the privacy page.
        if (intent.getStringExtra(EulaFragment.KEY_TYPE) == EulaFragment.TYPE_AGREEMENT) {
            loadRootFragment(android.R.id.content, EulaFragment.newAgreementInstance())
        } else {
            loadRootFragment(android.R.id.content, EulaFragment.newPrivacyInstance())
        }
    }
}
