/*
 * Wraps the Tencent SDK in Observables. Each subscription builds a listener, stores it as the one
 * pending listener, and starts a login or a share on the main thread. handleActivityResult passes
 * the activity result to that stored listener, which completes or fails the subscriber. release
 * drops the listener and frees the SDK's resources.
 */
package com.pritenor.video.socialize.internel

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.pritenor.video.R
import com.pritenor.video.socialize.AuthResult
import com.pritenor.video.socialize.ShareResult
import com.pritenor.video.socialize.SocializeManager
import com.pritenor.video.socialize.Socializer
import com.pritenor.video.socialize.exceptions.AuthErrorException
import com.pritenor.video.socialize.exceptions.ShareCancelException
import com.pritenor.video.socialize.exceptions.ShareErrorException
import com.pritenor.video.socialize.share.ShareInfo
import com.tencent.connect.share.QQShare
import com.tencent.connect.share.QzoneShare
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError
import org.json.JSONObject
import rx.Observable
import rx.android.schedulers.AndroidSchedulers

/**
 * QQ登录,分享到QQ好友与QQ空间
 *
 * Mobile QQ answers the activity; the answer reaches the listener of the request in progress
 * through handleActivityResult.
 */
class QQSocializer(private val activity: Activity) : Socializer {

    companion object {
        const val APP_ID = "QQ_APP_ID"
    }

    /**
     * Created once per socializer, with the application context.
     */
    private val tencent: Tencent = Tencent.createInstance(APP_ID, activity.applicationContext)

    /**
     * The request waiting for mobile QQ's answer; a new request replaces it.
     */
    private var listener: IUiListener? = null

    /**
     * Emits QQ's openid as uid and its access token. The request is made on the main thread, as
     * the SDK needs.
     */
    override fun loginAuth(): Observable<AuthResult> {
        // Nothing happens until subscription, and each subscription starts a fresh login.
        return Observable.create(Observable.OnSubscribe<AuthResult> { subscriber ->
            val loginListener = object : IUiListener {
                override fun onComplete(response: Any?) {
                    // A response that is not a JSONObject, or that lacks openid or access_token,
                    // gives empty strings and so the auth-empty error.
                    val json = response as? JSONObject
                    val openId = json?.optString("openid") ?: ""
                    val token = json?.optString("access_token") ?: ""
                    if (openId.isEmpty() || token.isEmpty()) {
                        subscriber.onError(AuthErrorException(activity.getString(R.string.socialize_auth_empty)))
                    } else {
                        subscriber.onNext(AuthResult(uid = openId, token = token))
                        subscriber.onCompleted()
                    }
                }

                override fun onError(error: UiError?) {
                    // A null UiError gives a null message.
                    subscriber.onError(AuthErrorException(error?.errorMessage))
                }

                override fun onCancel() {
                    // A cancel fails the Observable too, with the cancel text as its message.
                    subscriber.onError(AuthErrorException(activity.getString(R.string.socialize_auth_cancel)))
                }
            }
            // Stored before login starts so that handleActivityResult can reach it when QQ
            // answers.
            listener = loginListener
            // "all" is the scope passed to the SDK's login.
            tencent.login(activity, "all", loginListener)
        }).subscribeOn(AndroidSchedulers.mainThread())
    }

    /**
     * QQ_ZONE goes to QQ空间, every other target to a QQ friend.
     */
    override fun share(shareInfo: ShareInfo): Observable<ShareResult> {
        return Observable.create(Observable.OnSubscribe<ShareResult> { subscriber ->
            val shareListener = object : IUiListener {
                override fun onComplete(response: Any?) {
                    // Any completion counts as shared; the response itself is not inspected.
                    subscriber.onNext(ShareResult(shareInfo))
                    subscriber.onCompleted()
                }

                override fun onError(error: UiError?) {
                    subscriber.onError(ShareErrorException(shareInfo, error?.errorMessage))
                }

                override fun onCancel() {
                    // Unlike login, a share cancel has its own exception type.
                    subscriber.onError(ShareCancelException(shareInfo))
                }
            }
            listener = shareListener
            val params = Bundle()
            // Example: target QQ_ZONE builds an image-and-text Qzone share whose image goes as a
            // one-item list. Any other target builds a default QQ share with a single image URL
            // and the app name.
            if (shareInfo.target == ShareInfo.QQ_ZONE) {
                params.putInt(QzoneShare.SHARE_TO_QZONE_KEY_TYPE, QzoneShare.SHARE_TO_QZONE_TYPE_IMAGE_TEXT)
                params.putString(QzoneShare.SHARE_TO_QQ_TITLE, shareInfo.videoTitle)
                params.putString(QzoneShare.SHARE_TO_QQ_SUMMARY, shareInfo.slogan)
                // Each target appends its own marker from SocializeManager to the share URL:
                // FROM_QS for Qzone, FROM_QQ for friends.
                params.putString(QzoneShare.SHARE_TO_QQ_TARGET_URL, shareInfo.shareUrl + SocializeManager.FROM_QS)
                params.putStringArrayList(QzoneShare.SHARE_TO_QQ_IMAGE_URL, arrayListOf(shareInfo.videoImage))
                tencent.shareToQzone(activity, params, shareListener)
            } else {
                params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT)
                params.putString(QQShare.SHARE_TO_QQ_TITLE, shareInfo.videoTitle)
                params.putString(QQShare.SHARE_TO_QQ_SUMMARY, shareInfo.slogan)
                params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, shareInfo.shareUrl + SocializeManager.FROM_QQ)
                params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, shareInfo.videoImage)
                params.putString(QQShare.SHARE_TO_QQ_APP_NAME, shareInfo.appName)
                tencent.shareToQQ(activity, params, shareListener)
            }
        }).subscribeOn(AndroidSchedulers.mainThread())
    }

    override fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // With no pending request, the result is dropped. The listener is kept afterwards, so it
        // stays set until it is replaced or released.
        listener?.let {
            Tencent.onActivityResultData(requestCode, resultCode, data, it)
        }
    }

    /**
     * Mobile QQ answers through the activity result only.
     */
    override fun handleNewIntent(intent: Intent?) {
    }

    override fun release() {
        listener = null
        // Because the listener is cleared first, a later activity result reaches nobody.
        tencent.releaseResource()
    }
}
