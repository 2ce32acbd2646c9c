/*
 * Application subclass that builds the dependency graph and runs start-up work for the main app
 * process. onCreate exits early in the leak-analyzer or plugin process. Otherwise it copies server
 * addresses and the ad switch from AdSwitchChecker into global statics, then starts networking,
 * routing, push, the database, statistics and account credential syncing. The leak detector and
 * logging, push registration and credential syncing run inside Rx Observables subscribed on the io
 * scheduler, so onCreate returns without waiting for them. attachBaseContext and getBaseContext
 * pass the base context through PluginHelper.
 */
package com.pritenor.video

import android.app.Application
import android.content.Context
import android.os.Build
import android.os.StrictMode
import android.support.multidex.MultiDex
import android.text.TextUtils
import com.alibaba.android.arouter.launcher.ARouter
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.KodeinAware
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.lazy
import com.pritenor.library.datacollection.datamodule.network.device.DeviceInfo
import com.pritenor.video.account.AccountInfo
import com.pritenor.video.account.AccountUrl
import com.pritenor.video.account.UserAccountManager
import com.pritenor.video.account.UserAccountUpdateListener
import com.pritenor.video.account.accountModule
import com.pritenor.video.analytics.AdTracker
import com.pritenor.video.cpplugin.PluginHelper
import com.pritenor.video.data.api.APIUrl
import com.pritenor.video.data.db.DbHistory
import com.pritenor.video.data.db.DbIsCommentLike
import com.pritenor.video.data.db.DbTabList
import com.pritenor.video.data.db.DbVideoList
import com.pritenor.video.data.dataModule
import com.pritenor.video.ext.DefaultSubscriber
import com.pritenor.video.manager.NetworkManager
import com.pritenor.video.manager.TraceManager
import com.pritenor.video.manager.managerModule
import com.pritenor.video.mivideo.MiClient
import com.pritenor.video.mivideo.miDataModule
import com.pritenor.video.push.MiPushManager
import com.pritenor.video.recommend.SessionRecord
import com.pritenor.video.tuning.tuningModule
import com.pritenor.video.ui.fragment.AdSwitchChecker
import com.pritenor.video.util.initMiStatistics
import com.xiaomi.accountsdk.account.XMPassport
import com.sabres.Sabres
import com.sabres.SabresObject
import java.net.URL
import okhttp3.OkHttpClient
import okhttp3.OkUrlFactory
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import timber.log.Timber

open class MainApp : Application(), KodeinAware {
    /**
     * The graph is built lazily, on first access of kodein. The Application is bound both untagged
     * and as a Context tagged appContext before the five modules are imported.
     */
    override val kodein by Kodein.lazy {
        bind<Application>() with instance(this@MainApp)
        bind<Context>("appContext") with instance(this@MainApp)
        import(accountModule)
        import(dataModule)
        import(managerModule)
        import(tuningModule)
        import(miDataModule)
    }

    private fun initARouter() {
        ARouter.init(this)
    }

    /**
     * 初始化配置
     */
    private fun initConfig() {
        val checker = AdSwitchChecker(applicationContext)
        // Each address overrides the static only when it is neither null nor empty; otherwise the
        // default already held there stays.
        val baseUrl = checker.getBaseUrl()
        if (!TextUtils.isEmpty(baseUrl)) {
            APIUrl.BASE_URL = baseUrl
        }
        // Unlike the addresses, the ad switch is always written, whatever value the checker
        // returns.
        AppConfig.setAdSwitch(checker.getAdSwitch())
        val baseRecommend = checker.getRecommendBaseUrl()
        if (!TextUtils.isEmpty(baseRecommend)) {
            SessionRecord.setBaseUrl(baseRecommend)
        }
        // The account server and the score-task host come from the same settings.
        val accountUrl = checker.getAccountUrl()
        if (!TextUtils.isEmpty(accountUrl)) {
            AccountUrl.DOMAIN_ACCOUNT = accountUrl
            // The passport base is the account address with /pass appended, so an account address
            // X gives X/pass.
            XMPassport.Urls.BASE_URL = accountUrl + "/pass"
        }
        val scoreTaskUrl = checker.getScoreTaskUrl()
        if (!TextUtils.isEmpty(scoreTaskUrl)) {
            MiClient.BASE_URL = scoreTaskUrl
        }
    }

    private fun initDebugTool() {
    }

    private fun initFragmentation() {
        // Leak detection and the Timber tree are installed on an io thread, so log calls made
        // earlier in onCreate, or before this work runs, can precede the tree being planted.
        Observable.create(Observable.OnSubscribe<Boolean> {
            com.squareup.leakcanary.LeakCanary.install(this@MainApp)
            //logger
            Timber.plant(LogTree())
        }).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(DefaultSubscriber<Boolean>())
    }

    private fun enabledStrictMode() {
        TraceManager.ins.logTime("enableStrictMode start")
        // Both the thread policy and the VM policy enable every detector and only log violations.
        // The whole block is gated on HONEYCOMB.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            val threadPolicyBuilder = StrictMode.ThreadPolicy.Builder()
                .detectAll()
                .penaltyLog()
            Timber.d("DEBUG: ${BuildConfig.DEBUG}")
            Timber.d("DEBUG: ${BuildConfig.DEBUG}")
            StrictMode.setThreadPolicy(threadPolicyBuilder.build())
            StrictMode.setVmPolicy(
                StrictMode.VmPolicy.Builder()
                    .detectAll()
                    .penaltyLog()
                    .build()
            )
        }
        TraceManager.ins.logTime("enableStrictMode end")
    }

    private fun initPush() {
        TraceManager.ins.logTime("initPush start")
        Observable.create(Observable.OnSubscribe<Boolean> {
            MiPushManager.instance.init(applicationContext)
            MiPushManager.instance.registerMiPush()
        }).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(DefaultSubscriber<Boolean>())
        TraceManager.ins.logTime("initPush end")
    }

    private fun initStatistics() {
        TraceManager.ins.logTime("initStatistics start")
        // Below KITKAT_WATCH (API 20), every java.net.URL connection is routed through OkHttp.
        // This is done by installing a process-wide stream handler factory, which the JVM accepts
        // only once; a second call throws an Error.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
            URL.setURLStreamHandlerFactory(OkUrlFactory(OkHttpClient()))
        }
        // HMTAgent is initialized with the app key before start is called.
        com.hmt.analytics.HMTAgent.initialize(this, "mivideo")
        com.hmt.analytics.HMTAgent.start(this)

        initMiStatistics(this)
        AdTracker.init(applicationContext)
        TraceManager.ins.logTime("initStatistics end")
    }

    class LogTree : Timber.DebugTree() {
        /**
         * The flag is checked on every log call, so changing AppConfig's log setting takes effect
         * at once without replanting the tree.
         */
        override fun isLoggable(priority: Int): Boolean {
            return AppConfig.isLogEnabled()
        }
    }

    private fun initDBObject() {
        TraceManager.ins.logTime("initDBObject start")
        // All four subclasses are registered before Sabres.initialize gets the context; keep that
        // order.
        SabresObject.registerSubclass(DbTabList::class.java)
        SabresObject.registerSubclass(DbVideoList::class.java)
        SabresObject.registerSubclass(DbIsCommentLike::class.java)
        SabresObject.registerSubclass(DbHistory::class.java)
        Sabres.initialize(applicationContext)
        TraceManager.ins.logTime("initDBObject end")
    }

    private fun initUserData() {
        // Resolving UserAccountManager here forces the lazy Kodein graph if nothing has built it
        // yet. This happens on the calling (main) thread.
        val userAccountManager: UserAccountManager = kodein.instance()
        Observable.create(Observable.OnSubscribe<Boolean> {
            // DeviceInfo is seeded from the stored account only when one exists; with no account
            // it is left as is until the listener fires.
            if (userAccountManager.getAccountInfo() != null) {
                DeviceInfo.setCredentials(
                    userAccountManager.getAccountInfo()!!.userId,
                    userAccountManager.getAccountInfo()!!.accessToken
                )
            }

            userAccountManager.addAccountUpdateListener(object : UserAccountUpdateListener {
                override fun onUserAccountUpdated(accountInfo: AccountInfo?) {
                    accountInfo?.let { info ->
                        DeviceInfo.setCredentials(info.userId, info.accessToken)
                    } ?: run {
                        // A null update, such as a logout, resets both credentials to empty
                        // strings so the old user's token is not kept.
                        DeviceInfo.setCredentials("", "")
                    }
                }
            })
        }).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(DefaultSubscriber<Boolean>())
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // MultiDex.install needs the attached context, so it runs after super.attachBaseContext
        // and before classes from secondary dex files are used.
        MultiDex.install(this)
        PluginHelper.attachBaseContext(this, base)
    }

    /**
     * Every base-context lookup, including the framework's, goes through PluginHelper with the
     * real base passed in. The result may be null.
     */
    override fun getBaseContext(): Context? = PluginHelper.getBaseContext(this, super.getBaseContext())

    override fun onCreate() {
        super.onCreate()
        TraceManager.ins.logTime("Application onCreate start")
        //如果当前进程为插件进程，则返回
        if (com.squareup.leakcanary.LeakCanary.isInAnalyzerProcess(this) || PluginHelper.isPluginProcess(this)) {
            return
        }

        // initConfig runs first so the API, recommend, account and score-task addresses are in
        // place before any later step starts.
        initConfig()
        NetworkManager.init(applicationContext)
        initARouter()
        initFragmentation()
        initPush()
        initDBObject()
        initStatistics()
        initUserData()

        initDebugTool()
        TraceManager.ins.logTime("Application onCreate end")
    }
}
