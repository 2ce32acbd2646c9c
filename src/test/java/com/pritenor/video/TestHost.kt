/*
 * Test harness for the whole app under Robolectric. TestMainApp starts a backend replacement and
 * writes its URL into the app's settings. AppTest clears the credentials before each test and
 * stops that backend afterwards. The top-level helpers sign in against the backend, prepare
 * ARouter, fake the device, and wait for results. Every waiting helper idles the paused main
 * looper in a loop with short real sleeps, so work from other threads can post back and run, and
 * each helper gives up at a wall-clock limit.
 */
package com.pritenor.video

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import backend.Backend
import com.hwangjr.rxbus.RxBus
import com.pritenor.library.datacollection.datamodule.network.device.DeviceInfo
import com.pritenor.video.ui.fragment.AdSwitchChecker
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.json.JSONObject
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowNetworkInfo
import rx.Observable

/**
 * A test of the app as it starts (TestMainApp), against the backend replacement started for it,
 * with no one signed in yet; the backend stops after the test.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestMainApp::class)
abstract class AppTest {
    /**
     * Read through the companion on each access, because every test's TestMainApp replaces it; !!
     * fails if the app never started.
     */
    protected val backend: Backend get() = TestMainApp.backend!!
    protected val app: TestMainApp get() = RuntimeEnvironment.getApplication() as TestMainApp

    @Before
    fun signedOut() {
        // Clears the credentials before each test, so an earlier sign-in does not carry into this
        // one.
        DeviceInfo.setCredentials("", "")
    }

    @After
    fun stopBackend() {
        // The next test's TestMainApp starts its own backend, so this one must not keep running.
        backend.stop()
    }
}

/** Signs in to the backend replacement as the account of this code, as the sign-in flow does. */
fun signInAs(backend: Backend, code: String): String {
    // Two calls. /user/login turns the code into an account id and a service token. /api/login/3
    // exchanges those for the app's token, which is stored with the uid as the credentials.
    val client = OkHttpClient()
    // The code is placed into the JSON unescaped, so it must contain no quotes or backslashes.
    val body = RequestBody.create(MediaType.parse("application/json"), "{\"code\":\"$code\"}")
    val account = JSONObject(client.newCall(Request.Builder().url(backend.baseUrl() + "/user/login").post(body).build())
            .execute().body()!!.string())
    val uid = account.getString("id")
    val login = JSONObject(client.newCall(Request.Builder()
            .url(backend.baseUrl() + "/api/login/3?uid=$uid&token=" + account.getString("serviceToken")).build())
            .execute().body()!!.string())
    DeviceInfo.setCredentials(uid, login.getJSONObject("data").getString("token"))
    return uid
}

/** The first value of the observable, running the main looper while it comes. */
fun <T> Observable<T>.await(): T {
    // Any? rather than T lets a nullable T pass through; the cast at the end restores the type.
    var value: Any? = null
    var error: Throwable? = null
    var done = false
    // first() takes one item and completes; an observable that completes empty ends in an error,
    // which lands in error and is rethrown below.
    val subscription = first().subscribe({ value = it; done = true }, { error = it; done = true })
    val deadline = System.currentTimeMillis() + 10000
    // Idling runs subscribers scheduled on the main thread; the sleep gives background work time
    // to post.
    while (!done && System.currentTimeMillis() < deadline) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(5)
    }
    // Unsubscribes even on timeout, so a late value is dropped. A delivered error takes precedence
    // over the timeout check.
    subscription.unsubscribe()
    error?.let { throw it }
    check(done) { "no value in time" }
    @Suppress("UNCHECKED_CAST")
    return value as T
}

/** Lets the work the app started in the background (database writes) finish. */
fun settle(millis: Long = 300) {
    // Always runs for the full time; there is no condition to end early.
    val end = System.currentTimeMillis() + millis
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(5)
    }
}

/**
 * The app as it starts on a device, pointed at a backend replacement started for it: the
 * settings the hidden config page writes are set before MainApp reads them.
 */
class TestMainApp : MainApp() {
    override fun onCreate() {
        // The backend must be running before its baseUrl can be written, and all four URL settings
        // point at this one server.
        backend = Backend.start(0)
        getSharedPreferences(AdSwitchChecker.PREFS, Context.MODE_PRIVATE).edit()
                .putString(AdSwitchChecker.KEY_BASE_URL, backend!!.baseUrl())
                .putString(AdSwitchChecker.KEY_RECOMMEND_BASE_URL, backend!!.baseUrl())
                .putString(AdSwitchChecker.KEY_ACCOUNT_URL, backend!!.baseUrl())
                .putString(AdSwitchChecker.KEY_SCORE_TASK_URL, backend!!.baseUrl())
                .commit()
        // Runs before super.onCreate, so the route cache and cleared flags are in place when
        // MainApp starts.
        prepareARouter(this)
        // A new process on a device: the event bus holds no page of an app started before.
        RxBus::class.java.getDeclaredField("sBus").apply { isAccessible = true }.set(null, null)
        super.onCreate()
    }

    companion object {
        /**
         * Set by each new app in onCreate; tests reach the backend through this static.
         */
        var backend: Backend? = null
    }
}

/**
 * What ARouter finds on a device by scanning the app's dex files, which Robolectric has none of:
 * the route tables (arouter-api's and the app's, made by arouter-compiler) in ARouter's own cache
 * for this version; and ARouter's static state of an earlier app in this JVM cleared.
 */
fun prepareARouter(app: Application) {
    // Stores version name and code equal to the installed package's, together with the table list.
    val info = app.packageManager.getPackageInfo(app.packageName, 0)
    // The escaped \$\$ is a literal $$, so the entries are class names such as ARouter$$Root$$app.
    val tables = listOf("Root\$\$app", "Providers\$\$app", "Root\$\$arouterapi", "Providers\$\$arouterapi")
            .map { "com.alibaba.android.arouter.routes.ARouter\$\$" + it }.toSet()
    app.getSharedPreferences("SP_AROUTER_CACHE", Context.MODE_PRIVATE).edit()
            .putString("LAST_VERSION_NAME", info.versionName).putInt("LAST_VERSION_CODE", info.versionCode)
            .putStringSet("ROUTER_MAP", tables).commit()
    // hasInit is reset in both the public and the inner launcher, so initialisation runs again for
    // the next app in this JVM.
    for (name in listOf("launcher.ARouter", "launcher._ARouter")) {
        Class.forName("com.alibaba.android.arouter.$name").getDeclaredField("hasInit").apply { isAccessible = true }.setBoolean(null, false)
    }
    Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredMethod("clear").apply { isAccessible = true }.invoke(null)
}

/** Runs the main looper (its clock standing still) until the condition holds. */
fun waitUntil(timeoutMillis: Long = 10000, condition: () -> Boolean) {
    // The condition is checked before each idle, so a true one returns at once and a false one
    // throws IllegalStateException at the deadline.
    val deadline = System.currentTimeMillis() + timeoutMillis
    while (!condition()) {
        check(System.currentTimeMillis() < deadline) { "condition not met in time" }
        // idle runs only what is due now without moving the paused clock, so delayed posts never
        // run here.
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(5)
    }
}

/** A phone on WiFi whose player can open every video (a minute long). */
fun onWifiWithMinuteLongVideos(app: Application) {
    val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    // The connectivity shadow now reports a connected, available WiFi network of subtype 0.
    shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
    // Every source the player opens reports a duration of 60000 ms and a preparation delay of 10
    // ms.
    ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(60000, 10) }
}
