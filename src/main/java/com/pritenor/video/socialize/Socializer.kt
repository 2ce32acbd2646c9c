/*
 * Implementations turn the platform's callbacks into the two Observables. These emit only once the
 * activity feeds its results in through handleActivityResult or handleNewIntent.
 */
package com.pritenor.video.socialize

import android.content.Intent
import com.pritenor.video.socialize.share.ShareInfo
import rx.Observable

/**
 * 第三方平台(QQ,微信,微博)的授权登录与分享
 *
 * The platform's app answers the activity (onActivityResult) or sends it a new intent; the activity
 * hands both on through SocializeManager.
 */
interface Socializer {

    /**
     * Emits the platform's authorization once: uid and token, or an authorization code.
     */
    fun loginAuth(): Observable<AuthResult>

    /**
     * Emits once when shared; a cancel ends with ShareCancelException, a failure with
     * ShareErrorException.
     */
    fun share(shareInfo: ShareInfo): Observable<ShareResult>

    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?)

    fun handleNewIntent(intent: Intent?)

    fun release()
}
