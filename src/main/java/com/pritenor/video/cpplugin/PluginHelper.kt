/*
 * Process detection and base-context bookkeeping for the application class. attachBaseContext and
 * getBaseContext share one volatile field, so a context kept at attach time is visible to
 * whichever thread later asks for it. isPluginProcess rests on currentProcessName, which asks the
 * platform on API 28 and above. Otherwise, or when that answer is empty, currentProcessName
 * searches the running processes for this pid.
 */
package com.pritenor.video.cpplugin

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Process

/**
 * The plugin side of the application object: which process this is (plugins run in the
 * ":plugin" process, where MainApp skips its start-up), and the base context MainApp hands over
 * in attachBaseContext and asks back for in getBaseContext.
 */
object PluginHelper {

    /** The suffix of the process the plugins' components run in. */
    const val PLUGIN_PROCESS_SUFFIX = ":plugin"

    @Volatile
    private var attachedBase: Context? = null

    /** Keeps the base context the application was attached to. */
    @JvmStatic
    fun attachBaseContext(application: Context, base: Context?) {
        attachedBase = base
    }

    /**
     * The application's base context: the one the framework has set ([base]), or the one given in
     * [attachBaseContext] while the framework's is not there yet.
     */
    @JvmStatic
    fun getBaseContext(application: Context, base: Context?): Context? = base ?: attachedBase

    /** True in the process the plugins run in. */
    @JvmStatic
    fun isPluginProcess(context: Context): Boolean {
        // An unknown process name counts as not being the plugin process.
        val name = currentProcessName(context) ?: return false
        return name.endsWith(PLUGIN_PROCESS_SUFFIX)
    }

    /** The name of this process ("com.pritenor.video", "com.pritenor.video:plugin"), or null. */
    @JvmStatic
    fun currentProcessName(context: Context): String? {
        // Application.getProcessName exists from API 28 on; an empty result there falls through to
        // the running-process lookup.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val name = Application.getProcessName()
            if (!name.isNullOrEmpty()) {
                return name
            }
        }
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
        val pid = Process.myPid()
        // runningAppProcesses may be null, and matching on Process.myPid picks this process's
        // entry; without a match the result is null.
        manager?.runningAppProcesses?.forEach { info ->
            if (info.pid == pid) {
                return info.processName
            }
        }
        return null
    }
}
