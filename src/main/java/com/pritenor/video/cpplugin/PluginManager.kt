/*
 * Ties the plugin list, the downloads and the messaging together. init fetches the list on an io
 * thread and passes it to updatePlugins, which registers each plugin under its cp in four maps
 * (info, pipe, listener, worker) and queues its worker. When a worker succeeds, the plugin's
 * listener calls onPluginReady, which sends the plugin an ACTION_SET_TASK_PAYLOAD message carrying
 * the package path. The hub routes each message to the pipes whose filters match it: the host pipe
 * takes payloads for the host, and each plugin pipe takes payloads targeted at its cp.
 */
package com.pritenor.video.cpplugin

import android.compact.impl.TaskPayload
import android.content.Context
import com.pritenor.video.cpplugin.support.DownloadNotifier
import com.pritenor.video.cpplugin.support.PluginDownloadWorker
import com.pritenor.video.data.api.APIClient
import com.pritenor.video.data.api.APIMap
import com.pritenor.video.data.api.APIUrl
import com.pritenor.video.data.models.jsondata.plugins.PluginInfo
import com.pritenor.video.data.models.jsondata.plugins.PluginResult
import com.pritenor.video.util.GsonHelper
import org.json.JSONArray
import org.json.JSONObject
import rx.Observable
import rx.schedulers.Schedulers
import timber.log.Timber
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * The content providers' plugins on the host's side. [init] loads the plugin list from the
 * backend (PLUGIN_UPDATE_URL) and downloads each plugin's package into the app's files
 * ("plugins/<cp>_<version>.apk"), one at a time. Host and plugins talk through one [MessageHub]:
 * each plugin has a pipe of the payloads meant for it ([getPluginPipe]), the host one of the
 * payloads the plugins send it ([pollHostMessage]). A plugin reaches the host through [invoke]
 * with a [PluginMethod] name.
 */
class PluginManager(context: Context) {

    companion object {
        /** How long a reader waits for a message by default (the hub raises shorter values to 5 s). */
        const val MESSAGE_TIMEOUT = 5000L
        const val PLUGIN_DIR = "plugins"
    }

    /**
     * Only the application context is held, so the manager does not keep an activity alive; a
     * context that has no application context is used as it is.
     */
    private val appContext: Context = context.applicationContext ?: context

    val messageHub = MessageHub(MESSAGE_TIMEOUT)

    /**
     * Created once at construction and not closed by release, so host messages can still be polled
     * afterwards.
     */
    private val hostPipe: MessagePipe = messageHub.createPipe(MessageFilter { message ->
        message.payload?.isForHost == true
    })

    /**
     * All four maps are keyed by the plugin's cp, so a later list entry with the same cp replaces
     * the earlier entries.
     */
    private val plugins = ConcurrentHashMap<String, PluginInfo>()
    private val pluginPipes = ConcurrentHashMap<String, MessagePipe>()
    private val listeners = ConcurrentHashMap<String, PluginDownloadListener>()
    private val workers = ConcurrentHashMap<String, PluginDownloadWorker>()
    /**
     * One thread runs the workers in the order they are queued, so packages download one after
     * another. The daemon flag keeps this thread from holding the JVM open.
     */
    private val downloads: ExecutorService = Executors.newSingleThreadExecutor { runnable ->
        Thread(runnable, "plugin-download").apply { isDaemon = true }
    }

    @Volatile
    private var loaded = false

    @Volatile
    private var loading = false

    /**
     * Loads the plugin list and fetches what is missing, in the background. Once a list has come,
     * later calls do nothing unless [force] (a start from outside the app, where the list is read
     * again).
     */
    fun init(context: Context, force: Boolean) {
        synchronized(this) {
            // The flags are checked and set under the lock, so two concurrent calls cannot both
            // start a load. A failed load leaves loaded false, so the next call tries again.
            if (loading || (loaded && !force)) {
                return
            }
            loading = true
        }
        loadPluginList()
                .subscribeOn(Schedulers.io())
                .subscribe({ list ->
                    updatePlugins(list)
                    // Set only after updatePlugins returns, on the io thread. loading is cleared
                    // in both outcomes so that init can run again.
                    loaded = true
                    loading = false
                }, { error ->
                    Timber.d("plugin list not loaded: $error")
                    loading = false
                })
    }

    /** The plugin list from the backend. */
    fun loadPluginList(): Observable<List<PluginInfo>> {
        return APIClient(appContext).doGetRequest(APIUrl.PLUGIN_UPDATE_URL, APIMap.newParamMap())
                .map { reply ->
                    val result = GsonHelper.getInstance().fromJson(reply.toString(), PluginResult::class.java)
                    // Entries with an empty cp are dropped, since cp is the key of every map here.
                    result.data.plugins.filter { it.cp.isNotEmpty() }
                }
    }

    /** Takes a plugin list: each plugin gets its pipe and its package (downloaded if missing). */
    fun updatePlugins(list: List<PluginInfo>) {
        for (info in list) {
            plugins[info.cp] = info
            // pipeOf returns the existing pipe for a cp seen before, so a plugin keeps one pipe
            // across lists.
            pipeOf(info.cp)
            // The listener's onReady leads back into this manager, so a finished download messages
            // the plugin with its package path.
            val listener = PluginDownloadListener(info) { plugin, path -> onPluginReady(plugin, path) }
            listeners[info.cp] = listener
            // fileNameOf and the prefix cp + "_" agree. For cp "abc" at version 7, the file is
            // "abc_7.apk", and the worker later deletes the other "abc_<digits>.apk" files.
            val worker = PluginDownloadWorker(info.url, pluginDir().absolutePath, fileNameOf(info),
                    info.size, info.cp + "_", DownloadNotifier(listener))
            // put returns the worker registered earlier for this cp, which is cancelled so that it
            // stops at its next chunk.
            workers.put(info.cp, worker)?.cancel()
            downloads.execute(worker)
        }
    }

    /** The plugins of the last list, in no particular order. */
    fun getPluginInfos(): List<PluginInfo> = ArrayList(plugins.values)

    fun getPluginInfo(identify: String): PluginInfo? = plugins[identify]

    /** How the plugin's package download stands, or null for an unknown plugin. */
    fun getDownloadListener(identify: String): PluginDownloadListener? = listeners[identify]

    /** The package file of a plugin once downloaded, else null. */
    fun getPluginPath(identify: String): String? {
        val listener = listeners[identify] ?: return null
        val path = listener.path ?: return null
        // The file is checked on every call, so a package deleted from disk gives null even though
        // the listener still holds its path.
        return if (listener.checkInitialized(appContext, path)) path else null
    }

    /** The pipe of payloads meant for this plugin (the plugin reads it), or null for an unknown plugin. */
    fun getPluginPipe(identify: String): MessagePipe? = if (plugins.containsKey(identify)) pipeOf(identify) else null

    /** Sends a payload to a plugin; false for an unknown plugin. */
    fun sendToPlugin(identify: String, action: String, data: String?): Boolean {
        if (!plugins.containsKey(identify)) {
            return false
        }
        // Dispatched through the hub to this plugin's pipe; pipeOf creates the pipe again if
        // release has closed and removed it.
        messageHub.dispatch(PluginMessage(pipeOf(identify), TaskPayload(identify, identify, action, data)))
        return true
    }

    /**
     * A plugin's payloads to the host. "getIdentify" is answered at once to the asking plugin with
     * the host's package and version; anything else waits in the host's pipe.
     */
    fun sendMessagesToHost(payload: TaskPayload) {
        // The caller's payload object is changed in place: its target becomes the host.
        payload.target = TaskPayload.TARGET_HOST
        if (PluginAction.ACTION_GET_IDENTIFY == payload.action && payload.identify != null) {
            // The reply is a JSON object with package, version_name and version_code. If the
            // asking plugin is unknown, sendToPlugin drops the reply, and nothing reaches the host
            // pipe.
            sendToPlugin(payload.identify, PluginAction.ACTION_GET_IDENTIFY, hostIdentify().toString())
            return
        }
        messageHub.dispatch(PluginMessage(hostPipe, payload))
    }

    /** The next payload a plugin sent the host, waiting up to [timeout] ms; null if none came. */
    fun pollHostMessage(timeout: Long = messageHub.validTimeout): PluginMessage? = hostPipe.pollTimed(timeout)

    /**
     * A plugin's call into the host by [PluginMethod] name: the plugin infos as a JSON array, or
     * sending the payload to the host (answering null). Unknown methods answer null.
     */
    fun invoke(method: String, payload: TaskPayload?): String? {
        return when (method) {
            PluginMethod.METHOD_GET_PLUGIN_INFOS -> pluginInfosJson().toString()
            PluginMethod.METHOD_SEND_MESSAGES_TO_HOST -> {
                // A null payload is ignored, and in either case the answer is null.
                if (payload != null) sendMessagesToHost(payload)
                null
            }
            else -> null
        }
    }

    /** Stops the downloads and closes the pipes. */
    fun release() {
        // Each listener that is still downloading or idle is marked CANCELLED; finished ones keep
        // READY or FAILED.
        for ((identify, worker) in workers) {
            worker.cancel()
            listeners[identify]?.onDownloadCancel(worker.getFileName())
        }
        workers.clear()
        for (pipe in pluginPipes.values) {
            pipe.close()
        }
        // The plugin infos and listeners stay, so getPluginInfos and getPluginPath keep answering
        // after release.
        pluginPipes.clear()
    }

    private fun onPluginReady(info: PluginInfo, path: String) {
        val data = JSONObject()
        // The message name goes inside the data as well as in the action, together with cp, name,
        // version and the package path.
        data.put(PluginAction.NAME, PluginAction.ACTION_SET_TASK_PAYLOAD)
        data.put("cp", info.cp)
        data.put("name", info.name)
        data.put("version", info.version)
        data.put("path", path)
        sendToPlugin(info.cp, PluginAction.ACTION_SET_TASK_PAYLOAD, data.toString())
    }

    private fun pipeOf(identify: String): MessagePipe {
        return pluginPipes.getOrPut(identify) {
            messageHub.createPipe(MessageFilter { message ->
                val payload = message.payload
                // Host-bound payloads never enter a plugin pipe, and a plugin pipe takes only
                // payloads whose target equals its cp.
                payload != null && !payload.isForHost && identify == payload.target
            })
        }
    }

    private fun pluginInfosJson(): JSONArray {
        val array = JSONArray()
        for (info in getPluginInfos()) {
            val item = JSONObject()
            item.put("cp", info.cp)
            item.put("name", info.name)
            item.put("version", info.version)
            // A plugin with no verified package gets an empty path, and one without a listener
            // gets an empty state, so every item has all five keys.
            item.put("path", getPluginPath(info.cp) ?: "")
            item.put("state", listeners[info.cp]?.state?.name ?: "")
            array.put(item)
        }
        return array
    }

    private fun hostIdentify(): JSONObject {
        val identify = JSONObject()
        identify.put("package", appContext.packageName)
        // If the package info cannot be read, the object carries only the package name.
        try {
            val packageInfo = appContext.packageManager.getPackageInfo(appContext.packageName, 0)
            identify.put("version_name", packageInfo.versionName ?: "")
            identify.put("version_code", packageInfo.versionCode)
        } catch (e: Exception) {
        }
        return identify
    }

    private fun pluginDir(): File = File(appContext.filesDir, PLUGIN_DIR)

    private fun fileNameOf(info: PluginInfo): String = info.cp + "_" + info.version + ".apk"
}
