package com.pritenor.video

import android.app.Application
import android.content.Context
import android.os.Looper
import backend.Backend
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.KodeinAware
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.lazy
import com.pritenor.library.datacollection.datamodule.network.device.DeviceInfo
import com.pritenor.video.account.accountModule
import com.pritenor.video.data.api.APIUrl
import com.pritenor.video.data.dataModule
import com.pritenor.video.data.db.DbHistory
import com.pritenor.video.data.db.DbIsCommentLike
import com.pritenor.video.data.db.DbTabList
import com.pritenor.video.data.db.DbVideoList
import com.pritenor.video.mivideo.miDataModule
import com.pritenor.video.tuning.tuningModule
import com.sabres.ah
import com.sabres.aj
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.json.JSONObject
import org.robolectric.Shadows.shadowOf
import rx.Observable

/**
 * The data layer's host in the tests: the Kodein modules and the database that MainApp sets up.
 */
class DataTestApp : Application(), KodeinAware {
    override val kodein by Kodein.lazy {
        bind<Application>() with instance(this@DataTestApp)
        bind<Context>("appContext") with instance(this@DataTestApp)
        import(accountModule)
        import(dataModule)
        import(tuningModule)
        import(miDataModule)
    }

    override fun onCreate() {
        super.onCreate()
        aj.registerSubclass(DbTabList::class.java)
        aj.registerSubclass(DbVideoList::class.java)
        aj.registerSubclass(DbIsCommentLike::class.java)
        aj.registerSubclass(DbHistory::class.java)
        ah.a(this)
    }
}

/** Starts the backend replacement and points the app's API at it. */
fun startBackend(): Backend {
    val backend = Backend.start(0)
    APIUrl.BASE_URL = backend.baseUrl()
    DeviceInfo.setCredentials("", "")
    return backend
}

/** Signs in to the backend replacement as the account of this code, as the sign-in flow does. */
fun signInAs(backend: Backend, code: String): String {
    val client = OkHttpClient()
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
    var value: Any? = null
    var error: Throwable? = null
    var done = false
    val subscription = first().subscribe({ value = it; done = true }, { error = it; done = true })
    val deadline = System.currentTimeMillis() + 10000
    while (!done && System.currentTimeMillis() < deadline) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(5)
    }
    subscription.unsubscribe()
    error?.let { throw it }
    check(done) { "no value in time" }
    @Suppress("UNCHECKED_CAST")
    return value as T
}

/** Lets the work the app started in the background (database writes) finish. */
fun settle(millis: Long = 300) {
    val end = System.currentTimeMillis() + millis
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(5)
    }
}
