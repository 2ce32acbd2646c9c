/*
 * Keeps one shared manager per process that lazily creates the QQ, Wx and Weibo socializers for an
 * activity and forwards that activity's result and new-intent callbacks to them. It also turns a
 * share Observable's outcome into a toast plus an AdTracker event. Share work is subscribed on the
 * IO scheduler and observed on the main thread, so toasts and tracking run on the UI thread. The
 * manager stays bound to its first activity until release() clears it.
 */
package com.pritenor.video.socialize

import android.app.Activity
import android.content.Intent
import com.pritenor.video.R
import com.pritenor.video.analytics.AdTracker
import com.pritenor.video.socialize.internel.QQSocializer
import com.pritenor.video.socialize.internel.WeiboSocializer
import com.pritenor.video.socialize.internel.WxSocializer
import com.pritenor.video.socialize.exceptions.ShareCancelException
import com.pritenor.video.socialize.exceptions.ShareErrorException
import com.pritenor.video.util.app.showToast
import rx.Observable
import rx.Subscriber
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * 封装QQ,微信,微博分享
 * 用来处理业务逻辑
 *
 */

class SocializeManager private constructor(val activity: Activity) {

    companion object {
        /**
         * Holds the manager built from the first activity passed in; later getInstance calls
         * ignore their argument until release() sets this back to null.
         */
        private var manager: SocializeManager? = null
        val SHARE_IMAGE_WIDTH = 150
        val SHARE_IMAGE_HEIGHT = 150

        val FROM_WB = "&sfrom=wb"
        val FROM_WX = "&sfrom=wx"
        val FROM_WF = "&sfrom=wf"
        val FROM_QQ = "&sfrom=qq"
        val FROM_QS = "&sfrom=qs"


        /**
         * The second null check inside the lock stops two threads that both saw null from each
         * building an instance.
         */
        fun getInstance(activity: Activity): SocializeManager {
            if (manager == null) {
                synchronized(SocializeManager::class.java) {
                    if (manager == null) {
                        manager = SocializeManager(activity)
                    }
                }
            }
            return manager!!
        }
    }

    private var qq: QQSocializer? = null
    private var wx: WxSocializer? = null
    private var weibo: WeiboSocializer? = null

    /**
     * Built on first call and reused until release(), so the callbacks below reach only
     * socializers created through these getters.
     */
    fun getQq(): QQSocializer {
        if (qq == null) {
            qq = QQSocializer(activity)
        }
        return qq!!
    }

    /**
     * Each call subscribes a fresh ShareSubscriber, and the caller owns the returned Subscription.
     */
    fun handleShareDefault(observable: Observable<ShareResult>): Subscription {
        return observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ShareSubscriber())
    }

    private inner class ShareSubscriber : Subscriber<ShareResult>() {
        override fun onCompleted() {

        }

        /**
         * A cancel shows the cancel toast and is tracked as "cancel". Every other error shows the
         * error toast, but only a ShareErrorException with shareInfo is tracked.
         */
        override fun onError(e: Throwable?) {
            if (e is ShareCancelException) {
                showToast(activity.applicationContext, activity.applicationContext.resources.getString(R.string.share_toast_cancel))
                if (e.shareInfo != null) {
                    e.shareInfo?.let {
                        AdTracker.trackShareVideo(activity, "cancel", it.videoTitle, it.slogan, it.target)
                    }
                }
            } else {
                showToast(activity.applicationContext, activity.applicationContext.resources.getString(R.string.share_toast_error))
                if (e is ShareErrorException && e.shareInfo != null) {
                    e.shareInfo?.let {
                        AdTracker.trackShareVideo(activity, "failed", it.videoTitle, it.slogan, it.target)
                    }
                }
            }
        }

        override fun onNext(t: ShareResult?) {
            handleResult(t)
        }

        /**
         * The success toast appears for every emitted result, but tracking needs a non-null
         * shareInfo; a null result still shows the toast.
         */
        fun handleResult(shareResult: ShareResult?) {
            showToast(activity.applicationContext, activity.applicationContext.resources.getString(R.string.share_toast_success))
            if (shareResult != null && shareResult.shareInfo != null) {
                shareResult.shareInfo?.let {
                    AdTracker.trackShareVideo(activity, "success", it.videoTitle, it.slogan, it.target)
                }

            }
        }

    }

    /**
     * Safe calls skip any socializer never created, so a callback does not start one. Each
     * existing one receives the same arguments, in the order qq, weibo, wx.
     */
    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        qq?.handleActivityResult(requestCode, resultCode, data)
        weibo?.handleActivityResult(requestCode, resultCode, data)
        wx?.handleActivityResult(requestCode, resultCode, data)


    }

    fun handleNewIntent(intent: Intent?) {
        qq?.handleNewIntent(intent)
        weibo?.handleNewIntent(intent)
        wx?.handleNewIntent(intent)
    }


    fun getWeibo(): WeiboSocializer {
        if (weibo == null) {
            weibo = WeiboSocializer(activity)
        }
        return weibo!!
    }


    fun getWx(): WxSocializer {
        if (wx == null) {
            wx = WxSocializer(activity)
        }
        return wx!!
    }

    /**
     * Each socializer is released before its field is cleared. Clearing manager makes the next
     * getInstance build a new manager for whatever activity it is given.
     */
    public fun release() {
        qq?.release()
        qq = null
        wx?.release()
        wx = null
        weibo?.release()
        weibo = null
        manager = null
    }


}
