/*
 * Holds one shared instance, created on first access through the private holder object. init
 * stores the application context and injects SpManager from the app's Kodein container, so it must
 * run before registerMiPush, unregisterMiPush or spManager are used. registerMiPush acts only when
 * push is enabled, registers only from the main process, and routes the client's one-argument log
 * messages to Timber. regId returns the registration id Base64-encoded, or an empty string.
 */
package com.pritenor.video.push

import android.app.ActivityManager
import android.content.Context
import android.os.Process
import android.util.Base64
import timber.log.Timber
import com.github.salomonbrys.kodein.KodeinInjected
import com.github.salomonbrys.kodein.KodeinInjector
import com.github.salomonbrys.kodein.android.appKodein
import com.github.salomonbrys.kodein.instance
import com.pritenor.video.manager.SpManager
import com.xiaomi.channel.commonutils.logger.LoggerInterface
import com.xiaomi.mipush.sdk.Logger
import com.xiaomi.mipush.sdk.MiPushClient
import java.io.UnsupportedEncodingException

class MiPushManager : KodeinInjected {
    override val injector = KodeinInjector()
    private lateinit var mAppContext: Context
    /**
     * Resolved through the injector, so it is usable only after init has called inject.
     */
    private val spManager: SpManager by instance()

    companion object {
        fun getInstance(): MiPushManager {
            return Inner.instance
        }

        // Returns the same instance as getInstance(); the JvmName keeps this getter's JVM name
        // from clashing with that method.
        val instance: MiPushManager @JvmName("instanceProperty") get() = getInstance()
    }

    private object Inner {
        val instance: MiPushManager = MiPushManager()
    }

    fun init(context: Context) {
        // Keeping the application context means the long-lived singleton does not hold on to an
        // Activity passed in.
        this.mAppContext = context.applicationContext
        this.inject(mAppContext.appKodein())
    }

    // Push is registered only from the app's main process
    private fun shouldInit(): Boolean {
        val am = mAppContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val procInfos = am.runningAppProcesses
        val mainProcessName = mAppContext.packageName
        val myPid = Process.myPid()
        // Only an entry matching both our pid and the package name counts, so a secondary process
        // such as "pkg:remote" gets false.
        for (info in procInfos) {
            if (info.pid == myPid && mainProcessName == info.processName) {
                return true
            }
        }
        return false
    }

    fun registerMiPush() {
        if (spManager.isPushEnabled()) {
            if (shouldInit()) {
                MiPushClient.registerPush(mAppContext, "MIPUSH_APP_ID", "MIPUSH_APP_KEY")
            }
            // The logger is installed even when registration was skipped; tags and the Throwable
            // overload are dropped.
            val newLogger = object : LoggerInterface {
                override fun setTag(tag: String) {
                }

                override fun log(content: String, t: Throwable) {
                }

                override fun log(content: String) {
                    Timber.d(content)
                }
            }
            Logger.setLogger(mAppContext, newLogger)
        }
    }

    fun unregisterMiPush() {
        MiPushClient.unregisterPush(mAppContext)
    }

    val regId: String get() {
        // The isInitialized check lets regId be read before init without a lateinit exception.
        if (!this::mAppContext.isInitialized || MiPushClient.getRegId(mAppContext) == null) return ""
        val regId = MiPushClient.getRegId(mAppContext)
        try {
            // Base64.DEFAULT ends the output with a newline, e.g. "abc" becomes "YWJj\n".
            return Base64.encodeToString(regId.toByteArray(charset("UTF-8")), Base64.DEFAULT)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }

        return ""
    }
}
