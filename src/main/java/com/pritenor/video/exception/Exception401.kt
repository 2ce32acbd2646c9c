/*
 * Constructing this exception logs the current user out and shows an expired-info toast, both on
 * the UI thread.
 */
package com.pritenor.video.exception

import android.content.Context
import com.github.salomonbrys.kodein.KodeinInjected
import com.github.salomonbrys.kodein.KodeinInjector
import com.github.salomonbrys.kodein.android.appKodein
import com.github.salomonbrys.kodein.instance
import com.pritenor.video.R
import com.pritenor.video.account.UserAccountManager
import com.pritenor.video.util.app.showToast
import org.jetbrains.anko.runOnUiThread

/**
 * @ClassName 用户信息过期异常处理
 */

class Exception401(mContext: Context) : Exception("401"), KodeinInjected {
    override val injector: KodeinInjector = KodeinInjector()

    /**
     * Resolved from the injector, so it is unusable until inject runs in the posted init block.
     */
    val userAccountManager: UserAccountManager by instance()

    init {
        mContext.runOnUiThread {
            // Must come before logout, because userAccountManager resolves through this injector.
            inject(mContext.appKodein())
            userAccountManager.logout()
            val msg = getString(R.string.user_info_error_hint)
            mContext.showToast(msg)
        }
    }
}
