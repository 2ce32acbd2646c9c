/*
 * Bridges the WeChat open SDK to the Socializer contract as RxJava Observables, for sign-in and
 * for sharing a web page to a chat or to Moments. One IWXAPI, created and registered per instance,
 * sends every request. When WeChat accepts a request, its subscriber (and, for shares, the
 * ShareInfo) is parked in fields; when it refuses, the stream ends with an error at once. onResp
 * later picks the waiting subscriber by response type, clears it and finishes the stream. So one
 * sign-in and one share can be pending at the same time, but only one of each.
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
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import rx.Observable
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers

/**
 * 微信登录,分享到微信好友与朋友圈
 *
 * WeChat answers with a new intent to the app's activity; handleNewIntent reads it into the request
 * in progress.
 */
class WxSocializer(private val activity: Activity) : Socializer, IWXAPIEventHandler {

    companion object {
        const val APP_ID = "WX_APP_ID"
    }

    /**
     * The trailing true is the SDK's signature-check flag.
     */
    private val api: IWXAPI = WXAPIFactory.createWXAPI(activity.applicationContext, APP_ID, true)

    private var authSubscriber: Subscriber<in AuthResult>? = null
    private var shareSubscriber: Subscriber<in ShareResult>? = null
    private var pendingShare: ShareInfo? = null

    init {
        api.registerApp(APP_ID)
    }

    /**
     * Emits WeChat's authorization code. Without WeChat, or when it takes no request, it ends
     * with AuthErrorException at once.
     */
    override fun loginAuth(): Observable<AuthResult> {
        return Observable.create(Observable.OnSubscribe<AuthResult> { subscriber ->
            val req = SendAuth.Req()
            req.scope = "snsapi_userinfo"
            // The state is a fixed prefix plus the current time in milliseconds. onResp never
            // compares it with the response.
            req.state = "videodaily_" + System.currentTimeMillis()
            // isWXAppInstalled is checked first, so sendReq runs only when WeChat is present.
            // Either failure gives the same not-installed message.
            if (!api.isWXAppInstalled || !api.sendReq(req)) {
                subscriber.onError(AuthErrorException(activity.getString(R.string.socialize_wx_not_installed)))
            } else {
                // Stored only after WeChat has accepted the request. A second sign-in started
                // before the answer replaces it.
                authSubscriber = subscriber
            }
        }).subscribeOn(AndroidSchedulers.mainThread())
    }

    /**
     * WX_MOMENTS goes to 朋友圈, every other target to a chat.
     */
    override fun share(shareInfo: ShareInfo): Observable<ShareResult> {
        return Observable.create(Observable.OnSubscribe<ShareResult> { subscriber ->
            val moments = shareInfo.target == ShareInfo.WX_MOMENTS
            // Example: a target of WX_MOMENTS builds the link plus FROM_WF with scene
            // WXSceneTimeline; any other target builds the link plus FROM_WX with WXSceneSession.
            val message = WXMediaMessage(WXWebpageObject(shareInfo.shareUrl + if (moments) SocializeManager.FROM_WF else SocializeManager.FROM_WX))
            message.title = shareInfo.videoTitle
            message.description = shareInfo.slogan
            val req = SendMessageToWX.Req()
            // The transaction is only a timestamp. onResp does not match on it and takes whichever
            // share is waiting.
            req.transaction = "share_" + System.currentTimeMillis()
            req.message = message
            req.scene = if (moments) SendMessageToWX.Req.WXSceneTimeline else SendMessageToWX.Req.WXSceneSession
            if (!api.isWXAppInstalled || !api.sendReq(req)) {
                subscriber.onError(ShareErrorException(shareInfo, activity.getString(R.string.socialize_wx_not_installed)))
            } else {
                pendingShare = shareInfo
                shareSubscriber = subscriber
            }
        }).subscribeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Requests that WeChat starts are ignored.
     */
    override fun onReq(req: BaseReq?) {
    }

    /**
     * WeChat's answer to the sign-in or share in progress.
     */
    override fun onResp(resp: BaseResp?) {
        if (resp is SendAuth.Resp) {
            // A response with no waiting sign-in is dropped. The field is cleared before emitting,
            // so a repeated response cannot finish the stream twice.
            val subscriber = authSubscriber ?: return
            authSubscriber = null
            // ERR_OK with a null or empty code still fails. It falls through to the last branch,
            // which uses errStr or, when that is null, the generic empty message.
            if (resp.errCode == BaseResp.ErrCode.ERR_OK && !resp.code.isNullOrEmpty()) {
                subscriber.onNext(AuthResult(code = resp.code))
                subscriber.onCompleted()
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                subscriber.onError(AuthErrorException(activity.getString(R.string.socialize_auth_cancel)))
            } else {
                subscriber.onError(AuthErrorException(resp.errStr ?: activity.getString(R.string.socialize_auth_empty)))
            }
        } else if (resp is SendMessageToWX.Resp) {
            // Shares follow the same pattern: read both fields, clear them, then finish with the
            // ShareInfo that was captured.
            val subscriber = shareSubscriber ?: return
            val shareInfo = pendingShare
            shareSubscriber = null
            pendingShare = null
            when (resp.errCode) {
                BaseResp.ErrCode.ERR_OK -> {
                    subscriber.onNext(ShareResult(shareInfo))
                    subscriber.onCompleted()
                }
                // Cancellation has its own exception type, so callers can tell it apart from a
                // failure.
                BaseResp.ErrCode.ERR_USER_CANCEL -> subscriber.onError(ShareCancelException(shareInfo))
                else -> subscriber.onError(ShareErrorException(shareInfo, resp.errStr))
            }
        }
    }

    /**
     * WeChat answers through a new intent only.
     */
    override fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    }

    override fun handleNewIntent(intent: Intent?) {
        // A null intent is ignored. A handled intent ends in onReq or onResp on this object.
        intent?.let { api.handleIntent(it, this) }
    }

    override fun release() {
        // Pending subscribers are forgotten rather than finished, and then the API is detached.
        authSubscriber = null
        shareSubscriber = null
        pendingShare = null
        api.detach()
    }
}
