/*
 * Shows a splash screen that asks the server for an opening ad, then shows its own image ad, hands
 * off to the system splash-ad service, or goes straight to MainActivity. onCreate first posts a
 * 5-second fallback on the shared mHandler, then loadSplash fetches the ad and handleOpeningAdInfo
 * picks a path from emc_type. Whichever path takes over clears mHandler so the fallback cannot cut
 * it short. The image ad runs a CountDownTimer for its duration, and that timer, the close button,
 * a load failure or a network error each end in startMainActivity, which finishes the splash.
 */
package com.pritenor.video

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Priority
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.GlideDrawable
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.RequestListener
import com.github.salomonbrys.kodein.KodeinInjected
import com.github.salomonbrys.kodein.KodeinInjector
import com.github.salomonbrys.kodein.android.appKodein
import com.github.salomonbrys.kodein.instance
import com.hmt.analytics.HMTAgent
import com.pritenor.video.analytics.AdTracker
import com.pritenor.video.cpplugin.PluginManager
import com.pritenor.video.data.api.APIClient
import com.pritenor.video.data.api.APIMap
import com.pritenor.video.data.api.APIUrl
import com.pritenor.video.data.models.jsondata.common.CommonAdvert
import com.pritenor.video.util.GsonHelper
import com.pritenor.video.util.adViewClickListener
import com.pritenor.video.util.recordPageEnd
import com.pritenor.video.util.recordPageStart
import com.pritenor.video.util.trackScreenExit
import com.pritenor.video.util.trackScreenView
import com.miui.systemAdSolution.splashAd.IAdListener
import com.miui.systemAdSolution.splashAd.SystemSplashAd
import java.lang.ref.WeakReference
import app.log.AppLogger
import org.json.JSONObject
import rx.Subscriber

class SplashActivity : BaseActivity(), KodeinInjected {
    /**
     * Backs the `by instance()` properties below, which resolve only after inject(appKodein()) in
     * onCreate, so apiClient and pluginManager must not be read before that call.
     */
    override val injector: KodeinInjector = KodeinInjector()
    val apiClient: APIClient by instance()
    val pluginManager: PluginManager by instance()
    /**
     * Created in onCreate on the main thread, so runnables posted from network or system-ad
     * callbacks run on the main thread; it also holds the 5-second fallback.
     */
    private lateinit var mHandler: Handler
    /**
     * Stays null until showMineAd runs; the close button reports whatever it holds.
     */
    private var mCurrentAd: CommonAdvert? = null
    /**
     * Stays null until an image ad finishes loading; onDestroy cancels it if set.
     */
    private var mAdCountDownTimer: CountDownTimer? = null
    private lateinit var mMineContainer: FrameLayout
    private lateinit var mSplashImageView: ImageView
    private lateinit var mPreCountDownView: TextView
    private lateinit var mPreCloseView: TextView
    private lateinit var mPreGroupView: View

    private companion object {
        /**
         * Milliseconds to wait for any ad path to take over before opening MainActivity anyway.
         */
        val DEFAULT_SPLASH_LOAD_TIME: Long = 5000
    }

    private fun showMineAd(ad: CommonAdvert) {
        mCurrentAd = ad
        Glide.with(this)
                .load(ad.image_url)
                .crossFade(600)
                .priority(Priority.HIGH)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .listener(object : RequestListener<String, GlideDrawable> {
                    // An image that fails to load skips the ad entirely; returning false lets
                    // Glide still run its normal error handling on the target.
                    override fun onException(e: Exception?, model: String?, target: Target<GlideDrawable>?, isFirstResource: Boolean): Boolean {
                        startMainActivity()
                        return false
                    }

                    override fun onResourceReady(resource: GlideDrawable?, model: String?, target: Target<GlideDrawable>?, isFromMemoryCache: Boolean, isFirstResource: Boolean): Boolean {
                        // Drops the pending 5-second fallback so the ad's own countdown decides
                        // when the splash ends.
                        mHandler.removeCallbacksAndMessages(null)
                        AdTracker.logViewAlways(ad)
                        val vid = getVid(ad)
                        if (!TextUtils.isEmpty(vid)) {
                            AdTracker.trackBis(this@SplashActivity, "show", "splash", JSONObject().put("vid", vid))
                        }
                        // The overlay group was INVISIBLE since initView, so the close and
                        // countdown views appear only once the image is on screen.
                        mPreGroupView.visibility = View.VISIBLE
                        if (ad.show_ignore) {
                            mPreCloseView.visibility = View.VISIBLE
                        } else {
                            mPreCloseView.visibility = View.GONE
                        }
                        if (ad.show_timer) {
                            mPreCountDownView.visibility = View.VISIBLE
                            // Starts the label at the full duration; startAdsCountDown then
                            // updates it each second.
                            mPreCountDownView.setText(getString(R.string.advertisment, ad.duration))
                        } else {
                            mPreCountDownView.visibility = View.GONE
                        }
                        startAdsCountDown(ad.duration)
                        return false
                    }
                })
                .into(mSplashImageView)
        // The click handler is set before the image loads, so a tap during loading already works.
        val vid = getVid(ad)
        if (!TextUtils.isEmpty(vid)) {
            mSplashImageView.setOnClickListener {
                AdTracker.trackBis(this@SplashActivity, "click", "splash", JSONObject().put("vid", vid))
                this@SplashActivity.window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
                val intent = Intent()
                intent.action = Intent.ACTION_VIEW
                // Builds an in-app deep link from the vid, and the package restriction means only
                // this app can resolve it. finish() then leads to onDestroy, which cancels the
                // timer and handler.
                intent.data = Uri.parse("videodaily://play?videoId=$vid")
                intent.`package` = packageName
                this@SplashActivity.startActivity(intent)
                this@SplashActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                this@SplashActivity.finish()
            }
        } else {
            // Ads whose target yields no vid use the shared ad click handling instead.
            mSplashImageView.setOnClickListener(adViewClickListener(this@SplashActivity, ad))
        }
    }
    /**
     * Binder callback for the system splash ad. It keeps the activity only weakly so the remote
     * side cannot hold it alive, and posts work to mHandler because the calls may arrive off the
     * main thread.
     */
    class WeakListener(activity: SplashActivity, val advert: CommonAdvert) : IAdListener.Stub() {
        val weakRef :WeakReference<SplashActivity> = WeakReference(activity)
        override fun onAdLoaded() {
            val thread = Thread.currentThread()
            Log.d("SplashActivity","onAdLoaded "+thread.name)
            val activity = weakRef.get()
            if(activity!=null&&!activity.isFinishing){
                // Once the system ad has loaded, the splash moves on to MainActivity.
                activity.mHandler.post(StartMainTask(activity))
            }
        }

        override fun onAdError() {
            val thread = Thread.currentThread()
            Log.d("SplashActivity","onAdError "+thread.name)
            val activity = weakRef.get()
            if(activity!=null&&!activity.isFinishing){
                // If the system ad fails, the same advert is shown as this app's own image ad
                // instead.
                activity.mHandler.post(ShowMineAdTask(activity, this))
            }
        }
    }
    /**
     * Holds the activity strongly only while queued; removeCallbacksAndMessages(null) drops it.
     */
    private class StartMainTask(private val activity: SplashActivity):Runnable{
        override fun run() {
            activity.startMainActivity()
        }

    }
    private class ShowMineAdTask(private val activity: SplashActivity, private val listener: WeakListener):Runnable{
        override fun run() {
            activity.showMineAd(listener.advert)
        }
    }

    /**
     * Expects data.open_ad.ad and uses only the first array element. A null response, missing keys
     * or any emc_type other than "none" or "splash" goes straight to MainActivity.
     */
    private fun handleOpeningAdInfo(response: JSONObject?) {
        if (response == null) {
           startMainActivity()
        } else {
            if (response.has("data") && response.optJSONObject("data").has("open_ad")) {
                val adObj = response.optJSONObject("data").optJSONObject("open_ad")
                if (adObj.has("ad")) {
                    val adArray = adObj.optJSONArray("ad")
                    val ad = GsonHelper.getInstance().fromJson<CommonAdvert>(adArray!![0].toString(), CommonAdvert::class.java)
                    if (ad.emc_type == "none") {
                        showMineAd(ad)
                        return
                    } else if (ad.emc_type == "splash") {
                        // Clears the fallback so the system ad is not interrupted; from here only
                        // WeakListener moves the splash on.
                        mHandler.removeCallbacksAndMessages(null)
                        SystemSplashAd.show(applicationContext, WeakListener(this,ad))
                        return
                    }
                }
            }
            startMainActivity()
        }
    }

    /**
     * get vid
     * @param ad CommonAdvert
     * @return String
     */
    private fun getVid(ad: CommonAdvert): String? {
        val uri = Uri.parse(ad.targetStr)
        val scheme = uri.scheme
        val host = uri.host
        val vid: String?
        if (scheme == "mv" && host == "Video") {
            vid = uri.getQueryParameter("vid")
        } else {
            vid = null
        }
        return vid
    }

    private fun startAdsCountDown(adPlaySeconds: Int) {
        // For example, a duration of 5 gives 5100 ms. The 100 ms extra lets ticks land at roughly
        // 5100, 4100 … 1100 ms left, which show 4, 3, 2, 1, 0 before onFinish.
        val millisInFuture = adPlaySeconds * 1000 + 100

        mAdCountDownTimer = object : CountDownTimer(millisInFuture.toLong(), 1000) {
            override fun onFinish() {
                startMainActivity()
            }

            override fun onTick(millisUntilFinished: Long) {
                AppLogger.log("广告倒计时时间" + millisUntilFinished)
                // Integer division then minus one, so about 3100 ms left shows 2.
                val remainSeconds = (millisUntilFinished / 1000 - 1).toInt()
                mPreCountDownView.setText(getString(R.string.advertisment, remainSeconds))
            }
        }
        if (mAdCountDownTimer != null) {
            mAdCountDownTimer!!.start()
        }
    }

    /**
     * Binds the views that showMineAd and the countdown update; it must run before any ad callback
     * touches them.
     */
    private fun initView() {
        mMineContainer = findViewById(R.id.mineContainer) as FrameLayout
        mSplashImageView = findViewById(R.id.splashImageView) as ImageView
        mPreCountDownView = findViewById(R.id.adPreCountDownView) as TextView
        mPreGroupView = findViewById(R.id.adPreGroupView) as View
        mPreGroupView.visibility = View.INVISIBLE
        mPreCloseView = findViewById(R.id.adPreCloseView) as TextView
        // The close view sits inside the overlay group, so it can only be tapped after an image ad
        // is shown.
        mPreCloseView.setOnClickListener {
            AdTracker.logClose(mCurrentAd)
            startMainActivity()
        }
    }

    /**
     * Reached from the fallback, the countdown, the close button, load or network errors and the
     * system-ad listener. Clearing the handler first stops a still-pending fallback from starting
     * MainActivity a second time.
     */
    fun startMainActivity() {
        mHandler.removeCallbacksAndMessages(null)
        this.window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
        val intent = Intent()
        intent.setClass(this@SplashActivity, MainActivity::class.java)
        startActivity(intent)
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        finish()
    }

    private fun loadSplash() {
        // Network errors wait one second before moving on; a successful response goes to
        // handleOpeningAdInfo.
        apiClient.doFromNetwork(APIUrl.HOME_SPLASH_URL, APIMap.commonParams(), object : Subscriber<JSONObject>() {
            override fun onCompleted() {
            }

            override fun onError(throwable: Throwable?) {
                mHandler.postDelayed(Runnable {
                    startMainActivity()
                }, 1000)
            }

            override fun onNext(response: JSONObject?) {
                handleOpeningAdInfo(response)
            }
        })
    }

    /**
     * The order matters: views are bound and injection is done before the request starts, and
     * mHandler exists before loadSplash because its callbacks post to it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.splash_activity)
        initView()
        inject(appKodein())
        mHandler = Handler()
        mHandler.postDelayed(Runnable {
            this@SplashActivity.startMainActivity()
        }, DEFAULT_SPLASH_LOAD_TIME)
        loadSplash()
        pluginManager.init(applicationContext, false)
    }

    /**
     * Cancels the countdown and any queued runnables so nothing calls back into a destroyed
     * activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (mAdCountDownTimer != null) {
            mAdCountDownTimer!!.cancel()
        }
        mHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Closes the page-tracking session that onResume opens, under the same "splash" name.
     */
    override fun onPause() {
        super.onPause()
        HMTAgent.onPause(this)
        recordPageEnd(this, "splash")
        trackScreenExit(this, "splash", "splash")
    }

    override fun onResume() {
        super.onResume()
        HMTAgent.onResume(this)
        recordPageStart(this, "splash")
        trackScreenView(this, "splash", "splash")
    }
}
