/*
 * Bridges the Weibo SDK to the app's Socializer contract and turns SDK callbacks into RxJava
 * Observables for sign-in and sharing. The constructor installs the SDK and registers the share
 * handler, so an instance is ready to use once it is built. A sign-in keeps its subscriber only
 * inside the anonymous auth listener, and that listener is called when the host forwards activity
 * results to handleActivityResult. A share parks its subscriber and ShareInfo in fields until the
 * host forwards the returning intent to handleNewIntent. The result then reaches one of the three
 * onWbShare callbacks, and each of them ends the stream and clears both fields.
 */
package com.pritenor.video.socialize.internel

import android.app.Activity
import android.content.Intent
import com.pritenor.video.R
import com.pritenor.video.socialize.AuthResult
import com.pritenor.video.socialize.ShareResult
import com.pritenor.video.socialize.SocializeManager
import com.pritenor.video.socialize.Socializer
import com.pritenor.video.socialize.exceptions.AuthErrorException
import com.pritenor.video.socialize.exceptions.ShareCancelException
import com.pritenor.video.socialize.exceptions.ShareErrorException
import com.pritenor.video.socialize.share.ShareInfo
import com.sina.weibo.sdk.WbSdk
import com.sina.weibo.sdk.api.TextObject
import com.sina.weibo.sdk.api.WeiboMultiMessage
import com.sina.weibo.sdk.auth.AuthInfo
import com.sina.weibo.sdk.auth.Oauth2AccessToken
import com.sina.weibo.sdk.auth.WbAuthListener
import com.sina.weibo.sdk.auth.WbConnectErrorMessage
import com.sina.weibo.sdk.auth.sso.SsoHandler
import com.sina.weibo.sdk.share.WbShareCallback
import com.sina.weibo.sdk.share.WbShareHandler
import rx.Observable
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers

/**
 * 微博登录与分享
 *
 * The Weibo app answers a sign-in through the activity result and a share through a new intent.
 */
class WeiboSocializer(private val activity: Activity) : Socializer, WbShareCallback {

    /**
     * These values are passed unchanged to AuthInfo when the SDK is installed in init.
     */
    companion object {
        const val APP_KEY = "WEIBO_APP_KEY"
        const val REDIRECT_URL = "https://api.weibo.com/oauth2/default.html"
        const val SCOPE = "all"
    }

    private val ssoHandler: SsoHandler
    private val shareHandler: WbShareHandler

    /**
     * Set by share and cleared by clearShare after any share callback. Null means no share is
     * waiting, so a late or repeated callback is dropped.
     */
    private var shareSubscriber: Subscriber<in ShareResult>? = null
    private var pendingShare: ShareInfo? = null

    /**
     * Every new instance installs the SDK again with the same AuthInfo, before it builds the two
     * handlers that loginAuth and share rely on.
     */
    init {
        WbSdk.install(activity.applicationContext, AuthInfo(activity.applicationContext, APP_KEY, REDIRECT_URL, SCOPE))
        ssoHandler = SsoHandler(activity)
        shareHandler = WbShareHandler(activity)
        shareHandler.registerApp()
    }

    /**
     * Emits the Weibo uid and access token.
     */
    override fun loginAuth(): Observable<AuthResult> {
        // Each subscription starts its own authorization, and subscribeOn runs that request on the
        // main thread.
        return Observable.create(Observable.OnSubscribe<AuthResult> { subscriber ->
            ssoHandler.authorizeClientSso(object : WbAuthListener {
                override fun onSuccess(token: Oauth2AccessToken?) {
                    // A null token, or one whose session is not valid, counts as a failed sign-in,
                    // so only a valid session reaches onNext.
                    if (token == null || !token.isSessionValid) {
                        subscriber.onError(AuthErrorException(activity.getString(R.string.socialize_auth_empty)))
                    } else {
                        subscriber.onNext(AuthResult(uid = token.uid, token = token.token))
                        subscriber.onCompleted()
                    }
                }

                override fun cancel() {
                    subscriber.onError(AuthErrorException(activity.getString(R.string.socialize_auth_cancel)))
                }

                override fun onFailure(errorMessage: WbConnectErrorMessage?) {
                    // A null error message gives an AuthErrorException whose message is also null.
                    subscriber.onError(AuthErrorException(errorMessage?.errorMessage))
                }
            })
        }).subscribeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Shares the title and link as a post. Without the Weibo app it ends with ShareErrorException
     * at once.
     */
    override fun share(shareInfo: ShareInfo): Observable<ShareResult> {
        return Observable.create(Observable.OnSubscribe<ShareResult> { subscriber ->
            if (!WbSdk.isWbInstall(activity)) {
                subscriber.onError(ShareErrorException(shareInfo, activity.getString(R.string.socialize_weibo_not_installed)))
                return@OnSubscribe
            }
            val text = TextObject()
            // Example: a title T and a link L give "T L" followed by FROM_WB, which is joined
            // directly to the link with no separator.
            text.text = shareInfo.videoTitle + " " + shareInfo.shareUrl + SocializeManager.FROM_WB
            val message = WeiboMultiMessage()
            message.textObject = text
            // Both fields are stored before shareMessage so that the callbacks, which arrive later
            // through handleNewIntent, can find them. A second share started before the first is
            // answered replaces both, so only the newer subscriber gets the result.
            pendingShare = shareInfo
            shareSubscriber = subscriber
            shareHandler.shareMessage(message, true)
        }).subscribeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Success emits the stored ShareInfo once and then completes. With no waiting subscriber the
     * callback returns without doing anything.
     */
    override fun onWbShareSuccess() {
        val subscriber = shareSubscriber ?: return
        subscriber.onNext(ShareResult(pendingShare))
        subscriber.onCompleted()
        clearShare()
    }

    override fun onWbShareCancel() {
        shareSubscriber?.onError(ShareCancelException(pendingShare))
        clearShare()
    }

    /**
     * No reason is available here, so the error carries a null message alongside the ShareInfo.
     */
    override fun onWbShareFail() {
        shareSubscriber?.onError(ShareErrorException(pendingShare, null))
        clearShare()
    }

    /**
     * Shared by all three callbacks and by release, so every ending leaves no share pending.
     */
    private fun clearShare() {
        shareSubscriber = null
        pendingShare = null
    }

    override fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Every activity result is passed on unfiltered, with no check of requestCode or
        // resultCode here.
        ssoHandler.authorizeCallBack(requestCode, resultCode, data)
    }

    override fun handleNewIntent(intent: Intent?) {
        // A null intent is ignored. Otherwise the result is dispatched to this object's onWbShare
        // callbacks.
        intent?.let { shareHandler.doResultIntent(it, this) }
    }

    /**
     * Drops only the share state; a sign-in in progress keeps its listener.
     */
    override fun release() {
        clearShare()
    }
}
