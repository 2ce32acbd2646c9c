/*
 * Tracks which registered activities are started, and on each start of a registered activity tells
 * FeedRefreshManager the time. The application-wide lifecycle callback is hooked on the first
 * register and unhooked once the last registered activity is unregistered or destroyed. Both sets
 * hold activities weakly, so an activity forgotten without unregister does not stay referenced.
 * Every state change runs under the instance lock.
 */
package com.pritenor.video.monitor

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import com.pritenor.video.manager.FeedRefreshManager
import java.util.Collections
import java.util.WeakHashMap

/**
 * Watches the activities registered with it: whenever one of them becomes visible (started) the
 * time is kept with FeedRefreshManager.recordActivityVisibleTime, which the feed uses to decide
 * on an automatic refresh. One monitor per application.
 */
class ActivityMonitor private constructor(private val application: Application?) : Application.ActivityLifecycleCallbacks {

    companion object {
        @Volatile
        private var instance: ActivityMonitor? = null

        @JvmStatic
        fun get(context: Context): ActivityMonitor {
            return instance ?: synchronized(this) {
                // If the application context is not an Application, the monitor is built with null
                // and never listens, so register only records the activity.
                instance ?: ActivityMonitor(context.applicationContext as? Application).also { instance = it }
            }
        }
    }

    private val monitored: MutableSet<Activity> = Collections.newSetFromMap(WeakHashMap<Activity, Boolean>())
    private val started: MutableSet<Activity> = Collections.newSetFromMap(WeakHashMap<Activity, Boolean>())
    private var listening = false

    @Synchronized
    fun register(activity: Activity) {
        monitored.add(activity)
        // The listening flag keeps the callbacks from being registered twice.
        if (!listening && application != null) {
            application.registerActivityLifecycleCallbacks(this)
            listening = true
        }
    }

    @Synchronized
    fun unregister(activity: Activity) {
        monitored.remove(activity)
        started.remove(activity)
        if (monitored.isEmpty() && listening && application != null) {
            application.unregisterActivityLifecycleCallbacks(this)
            listening = false
        }
    }

    @Synchronized
    fun isRegistered(activity: Activity): Boolean = monitored.contains(activity)

    /** True while one of the registered activities is on screen. */
    @Synchronized
    fun isVisible(): Boolean = started.isNotEmpty()

    @Synchronized
    override fun onActivityStarted(activity: Activity) {
        // Starts of unregistered activities are ignored, so isVisible reflects monitored
        // activities only.
        if (monitored.contains(activity)) {
            started.add(activity)
            FeedRefreshManager.get(activity).recordActivityVisibleTime()
        }
    }

    @Synchronized
    override fun onActivityStopped(activity: Activity) {
        // Removing an activity that is not in the set does nothing, so no membership check is
        // needed.
        started.remove(activity)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    @Synchronized
    override fun onActivityDestroyed(activity: Activity) {
        if (monitored.contains(activity)) {
            // Destroying the last monitored activity therefore unhooks the callbacks. Calling the
            // synchronized unregister from here works because the lock is reentrant.
            unregister(activity)
        }
    }
}
