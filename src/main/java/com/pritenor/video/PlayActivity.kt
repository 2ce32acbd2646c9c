/*
 * Hosts a playback screen that shows a video detail fragment or a community fragment on its own,
 * driven by intent extras and RxBus events. onCreate sets up the window, then defers the rest of
 * setup to a runnable posted on the content view: bus registration, the permission request, ad
 * service binding, intent handling and config init. onDestroy removes that runnable and undoes the
 * setup. An intent with a videoId, or a CreateSingleVideoDetailEvent, either feeds the existing
 * VideoDetailFragment or loads one as root, while CreateSingleCommunityEvent updates or pushes a
 * CommunityFragment on top. stackBottomFragment decides where back navigation returns to, and
 * needReleasePlayer decides whether the shared player is released on destroy.
 */
package com.pritenor.video

import android.Manifest
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import com.github.mmin18.widget.FlexLayout
import com.github.salomonbrys.kodein.KodeinInjected
import com.github.salomonbrys.kodein.KodeinInjector
import com.github.salomonbrys.kodein.android.appKodein
import com.github.salomonbrys.kodein.instance
import com.hwangjr.rxbus.RxBus
import com.hwangjr.rxbus.annotation.Subscribe
import com.pritenor.library.datacollection.datamodule.network.device.DeviceInfo
import com.pritenor.library.datacollection.datamodule.network.system.SystemPropertyReader
import com.pritenor.video.account.UserAccountManager
import com.pritenor.video.ad.download.AdDownloadManager
import com.pritenor.video.data.api.APIClient
import com.pritenor.video.data.api.APIMap
import com.pritenor.video.data.api.APIUrl
import com.pritenor.video.data.collections.ConfigCollection
import com.pritenor.video.data.models.jsondata.common.CommonVideo
import com.pritenor.video.data.models.params.VideoInfoParams
import com.pritenor.video.events.ClosePlayActivityEvent
import com.pritenor.video.events.CreateSingleCommunityEvent
import com.pritenor.video.events.CreateSingleVideoDetailEvent
import com.pritenor.video.events.FragmentCreatedEvents
import com.pritenor.video.events.NotifyVideoPlayEvent
import com.pritenor.video.events.CommunityCloseEvent
import com.pritenor.video.manager.KPlayerManager
import com.pritenor.video.manager.NetworkManager
import com.pritenor.video.manager.OrientationManager
import com.pritenor.video.manager.TraceManager
import com.pritenor.video.monitor.ActivityMonitor
import com.pritenor.video.socialize.SocializeManager
import com.pritenor.video.ui.fragment.community.CommunityFragment
import com.pritenor.video.ui.fragment.community.createCommunityFragment
import com.pritenor.video.ui.fragment.draggablevideo.VideoDetailFragment
import com.pritenor.video.ui.fragment.draggablevideo.createVideoDetailFragment
import com.pritenor.video.util.app.initDisplayMetrics
import com.pritenor.video.util.app.postEvent
import com.pritenor.video.util.app.statusBarHeight
import com.pritenor.video.util.logViewClickCard
import com.pritenor.video.util.recordCountEvent
import com.pritenor.video.util.trackLaunch
import com.pritenor.video.util.trackScreenExit
import com.pritenor.video.util.trackScreenView
import com.tbruyelle.rxpermissions.RxPermissions
import org.jetbrains.anko.contentView
import org.json.JSONObject
import rx.Observer
import rx.Subscriber
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * 以单独的比如详情或者动态打开的播放页面
 */
class PlayActivity : BaseActivity(), KodeinInjected {


    /**
     * Tag values that onBackPressedSupport stores in stackBottomFragment.
     */
    companion object {
        val DETAIL_FRAGMENT = "videoDetailFragment"
        val COMMUNITY_FRAGMENT = "communityFragment"
    }

    /**
     * Only DETAIL_FRAGMENT lets a back press on an unconsumed community page pop to the detail
     * page; with COMMUNITY_FRAGMENT that same back press finishes the activity.
     */
    private var stackBottomFragment = DETAIL_FRAGMENT
    /**
     * Filled by inject(appKodein()) in onCreate; the `by instance()` fields below resolve from it,
     * so they are usable only after that call.
     */
    override val injector = KodeinInjector()
    /**
     * Cleared by onClosePlayActivityEvent so the next onDestroy skips releasing the player;
     * onDestroy then sets it back to true.
     */
    private var needReleasePlayer = true

    private val apiClient: APIClient by instance()
    private val orientationManager: OrientationManager by instance()
    private val accountManager: UserAccountManager by instance()
    private val configCollection: ConfigCollection by instance()
    /**
     * Kept so onDestroy can cancel a refreshLogin still running from onResume.
     */
    private var loginSubscription: Subscription? = null

    /**
     * Created on first use, which can be onNewIntent, onActivityResult or onDestroy.
     */
    private val socialManager: SocializeManager by lazy {
        SocializeManager.getInstance(this@PlayActivity)
    }
    private val playActivityContainer by lazy { findViewById<FrameLayout>(R.id.playActivityContainer) }
    /**
     * Backdrop shown in onCreate and hidden once a VideoDetailFragment reports its creation.
     */
    private val mainBackContainer by lazy { findViewById<FlexLayout>(R.id.mainBackView) }

    /**
     * Stored in a field so onDestroy can remove it if the activity dies before the posted runnable
     * runs.
     */
    private var delayInitAction: Runnable? = null

    var isFontColorDark: Boolean = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        TraceManager.get().logTime("PlayActivity onCreate start")
        inject(appKodein())
        // On pre-Lollipop devices that report a non-empty value for this system property, the
        // status bar is made translucent before the layout is set.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP &&
                !TextUtils.isEmpty(SystemPropertyReader.getProperty("ro.miui.ui.version.name"))) {
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        setContentView(R.layout.activity_play)
        // From Lollipop on, content is laid out behind a transparent status bar instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.decorView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            window.statusBarColor = Color.TRANSPARENT
        }
        // Stays visible until onFragmentCreatedEvent sees the detail fragment.
        mainBackContainer.visibility = View.VISIBLE
        delayInit(savedInstanceState)
        TraceManager.get().logTime("PlayActivity onCreate end")
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Replaces the stored intent so later reads of `intent`, including the deferred init
        // runnable if it has not run yet, see the new extras.
        setIntent(intent)
        handleIntent(intent)
        socialManager.handleNewIntent(intent)
    }

    /**
     * 对点击应用push传的数据进行判断
     */
    private fun handleIntent(intent: Intent?) {
        // Only a non-empty videoId starts playback, but the launch source is recorded for every
        // intent, even a null one.
        if (!TextUtils.isEmpty(intent?.getStringExtra("videoId"))) {
            // The !! cannot fail here because isEmpty returned false, which also proves the intent
            // is non-null.
            playVideo(intent?.getStringExtra("videoId")!!,
                    intent.getStringExtra("from"),
                    intent.getBooleanExtra("isToComment", false),
                    intent.getStringExtra("traceId"),
                    intent.getStringExtra("position"),
                    intent.getStringExtra("eid"))
        }
        recordLaunchFrom(intent)
    }

    private fun delayInit(savedInstanceState: Bundle?) {
        // Runs after onCreate returns, once the content view's queue reaches it. @Subscribe
        // handlers get nothing posted before RxBus registration happens here.
        delayInitAction = Runnable {
            RxBus.get().register(this)
            requestPermission()
            ActivityMonitor.get(this).register(this)
            AdDownloadManager.getInstance().bindAdService(this)
            handleIntent(intent)
            configCollection.initConfig()
        }
        // 投递到内容视图的消息队列中延后执行初始化
        contentView?.post(delayInitAction)
    }

    /**
     * Reports the launch source to the startup endpoint with signed params; the response and any
     * error are ignored.
     */
    private fun postFrom(from: String) {
        val params = APIMap.withSignMap()
        params.put("from", from)
        apiClient.doFromNetwork(APIUrl.AD_STARTUP_URL, params, object : Observer<JSONObject> {
            override fun onCompleted() {
            }

            override fun onError(e: Throwable) {
            }

            override fun onNext(t: JSONObject) {
            }
        })
    }

    /**
     * 收到推送时播放视频
     */
    private fun playVideo(videoId: String, from: String?, toComment: Boolean, traceId: String?,
                          position: String?, eid: String?) {
        // Marks the request as coming from a push. A missing traceId, position or eid becomes an
        // empty string, and toComment=true sets list to false.
        val videoParams = VideoInfoParams()
        videoParams.senderFrom = "push"
        videoParams.from = from
        val commonVideo = CommonVideo()
        commonVideo.video_id = videoId
        commonVideo.stat.onceState.traceId = traceId ?: ""
        commonVideo.stat.onceState.position = position ?: ""
        commonVideo.stat.onceState.eid = eid ?: ""
        videoParams.commonVideo = commonVideo
        videoParams.videoIdOpen = true
        videoParams.list = !toComment

        // If a VideoDetailFragment already exists, the event goes out over the bus; otherwise a
        // new fragment built from the event becomes the root of playContainer.
        val playEvent = NotifyVideoPlayEvent(videoParams, false, -1)
        var videoDetailFragment: VideoDetailFragment? = findFragment(VideoDetailFragment::class.java)
        if (videoDetailFragment != null) {
            postEvent(playEvent)
        } else {
            videoDetailFragment = createVideoDetailFragment(playEvent)
            loadRootFragment(R.id.playContainer, videoDetailFragment)
        }
        showHideFragment(videoDetailFragment)
        changeStatusColorEvent(Color.BLACK)
    }

    private fun changeStatusColorEvent(color: Int) {
    }

    private fun recordLaunchFrom(intent: Intent?) {
        // A missing or empty "from" becomes "home". That one value then goes to trackLaunch, the
        // startup endpoint, a count event and HMTAgent.
        var from: String? = intent?.getStringExtra("from")
        if (TextUtils.isEmpty(from)) from = "home"
        trackLaunch(this, from!!)
        postFrom(from)
        recordCountEvent("from", from)
        com.hmt.analytics.HMTAgent.onEvent(this, from)
    }

    private fun requestPermission() {
        try {
            // Phone-state permission is requested only when the IMEI lookup is empty. The grant
            // result is ignored, and any exception is printed and swallowed.
            if (TextUtils.isEmpty(DeviceInfo.getImei(applicationContext))) {
                RxPermissions(this@PlayActivity).request(Manifest.permission.READ_PHONE_STATE).subscribe { }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * 切换到新版本时自动登陆
     */
    private fun autoLoginWithMivideoVersion() {
        // Without stored login info it calls autoLogin. Otherwise it refreshes the login on the io
        // scheduler, observes on the main thread and ignores every result. Each onResume repeats
        // this and replaces loginSubscription.
        if (accountManager.loginUserInfo == null) {
            accountManager.autoLogin()
        } else {
            loginSubscription = accountManager.refreshLogin(this)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Subscriber<Any?>() {
                        override fun onCompleted() {
                        }

                        override fun onError(e: Throwable) {
                        }

                        override fun onNext(t: Any?) {
                        }
                    })
        }
    }

    /**
     * Closing the community page is handled exactly like a back press.
     */
    @Subscribe
    fun onSingleFragmentBackEvent(backEvent: CommunityCloseEvent) {
        onBackPressedSupport()
    }

    /**
     * Works like playVideo, except an existing fragment is called directly instead of through the
     * bus, and a card click is logged with the event's source.
     */
    @Subscribe
    fun onCreateSingleVideoDetailEvent(createEvent: CreateSingleVideoDetailEvent) {
        val videoParams = createEvent.videoParams
        val playEvent = NotifyVideoPlayEvent(videoParams, false, -1)
        var videoDetailFragment: VideoDetailFragment? = findFragment(VideoDetailFragment::class.java)
        if (videoDetailFragment != null) {
            videoDetailFragment.onNotifyVideoPlayEvent(playEvent)
        } else {
            videoDetailFragment = createVideoDetailFragment(playEvent)
            loadRootFragment(R.id.playContainer, videoDetailFragment)
        }
        logViewClickCard(this@PlayActivity, createEvent.source, videoParams.commonVideo.stat, videoParams.commonVideo.stat_ext, false)
        showHideFragment(videoDetailFragment)
        changeStatusColorEvent(Color.BLACK)
    }

    /**
     * An existing CommunityFragment is updated in place with the author. Otherwise a new one is
     * built from the author id and started on top of the stack rather than loaded as root.
     */
    @Subscribe
    fun onCreateSingleCommunityEvent(createEvent: CreateSingleCommunityEvent) {
        var fragment: CommunityFragment? = findFragment(CommunityFragment::class.java)
        if (fragment != null) {
            fragment.updateViewUI(createEvent.author)
        } else {
            fragment = createCommunityFragment(createEvent.author.id)
            start(fragment)
        }
        showHideFragment(fragment)
        changeStatusColorEvent(Color.WHITE)
    }

    /**
     * 如果是详情页则直接退出，如果是动态页为特殊逻辑
     */
    override fun onBackPressedSupport() {
        // Back on the detail page always finishes the activity.
        if (topFragment is VideoDetailFragment) {
            stackBottomFragment = DETAIL_FRAGMENT
            finish()
        } else if (topFragment is CommunityFragment) {
            val fragment = findFragment(CommunityFragment::class.java)
            val videoDetailFragment: VideoDetailFragment? = findFragment(VideoDetailFragment::class.java)
            // If the community fragment is gone or handles back itself, the detail fragment gets a
            // turn; if it does not handle back either, the community page is shown again and
            // becomes the stack bottom. For example, after a push opens the detail page and a
            // community event pushes the community page, an unhandled back pops to the detail page
            // with a black status colour.
            if (fragment == null || fragment.onBackPressedSupport()) {
                if (videoDetailFragment != null && !videoDetailFragment.onBackPressedSupport()) {
                    stackBottomFragment = COMMUNITY_FRAGMENT
                    changeStatusColorEvent(Color.WHITE)
                    showHideFragment(fragment)
                }
            } else {
                if (stackBottomFragment == DETAIL_FRAGMENT) {
                    pop()
                    changeStatusColorEvent(Color.BLACK)
                    showHideFragment(videoDetailFragment)
                } else {
                    finish()
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result reaches both managers, socialize first and then account.
        socialManager.handleActivityResult(requestCode, resultCode, data)
        accountManager.handleActivityResult(requestCode, resultCode, data)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Display metrics are initialised on the first focus change that finds statusBarHeight
        // still 0.
        if (statusBarHeight == 0) {
            initDisplayMetrics(this)
        }
    }

    override fun onResume() {
        super.onResume()
        TraceManager.get().logTime("PlayActivity onResume start")
        // Runs on every resume, so the login check repeats each time the screen returns.
        // Analytics, orientation and screen tracking are undone in onPause.
        autoLoginWithMivideoVersion()
        NetworkManager.init(applicationContext)
        com.hmt.analytics.HMTAgent.onResume(this)
        orientationManager.register(this)
        trackScreenView(this, "main", "play")
        TraceManager.get().logTime("PlayActivity onResume end")
    }

    override fun onPause() {
        super.onPause()
        com.hmt.analytics.HMTAgent.onPause(this)
        orientationManager.unregister(this)
        trackScreenExit(this, "main", "play")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the deferred init if it has not run yet; the cleanup below runs either way.
        contentView?.removeCallbacks(delayInitAction)
        RxBus.get().unregister(this)
        NetworkManager.unsubscribe()
        AdDownloadManager.getInstance().unbindAdService(this)
        socialManager.release()
        accountManager.release()
        loginSubscription?.unsubscribe()
        ActivityMonitor.get(this).unregister(this)
        configCollection.destroyConfig()
        // The shared player is released unless a ClosePlayActivityEvent asked to keep it; in that
        // case the flag is only reset.
        if (needReleasePlayer) {
            KPlayerManager.create(applicationContext).release()
        } else {
            needReleasePlayer = true
        }
    }

    @Subscribe
    fun onClosePlayActivityEvent(closePlayActivityEvent: ClosePlayActivityEvent) {
        // Keeps the shared player alive through this activity's onDestroy.
        needReleasePlayer = false
        finish()
    }

    @Subscribe
    fun onFragmentCreatedEvent(fragmentCreatedEvents: FragmentCreatedEvents) {
        // Compares simple class names, so only a VideoDetailFragment creation hides the backdrop.
        // INVISIBLE keeps its layout space.
        if (fragmentCreatedEvents.fragmentName == VideoDetailFragment::class.java.simpleName) {
            if (mainBackContainer.visibility == View.VISIBLE) {
                mainBackContainer.visibility = View.INVISIBLE
            }
        }
    }
}
