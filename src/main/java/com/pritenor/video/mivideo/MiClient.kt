/*
 * Sends GET requests built from a URL, a device query and caller parameters through a lazily built
 * OkHttp client, and exposes each parsed JSON reply as an RxJava Observable. The client is shared
 * by all calls on this instance, has 20-second timeouts, and logs bodies only in debug mode. Each
 * subscription sends its own request and ends with onNext then onCompleted, or with onError.
 */
package com.pritenor.video.mivideo

import android.content.Context
import com.pritenor.library.datacollection.datamodule.network.CustomHttpLogInterceptor
import com.pritenor.library.datacollection.datamodule.network.device.DeviceInfo
import com.pritenor.video.AppConfig
import app.log.AppLogger
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import org.json.JSONObject
import rx.Observable
import rx.Subscriber
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * 小米视频接口请求类
 */
class MiClient(val context: Context) {

    companion object {
        /**
         * SCORE_TASK_URL has a getter, so it is rebuilt from the current BASE_URL every time it is
         * read.
         */
        var BASE_URL = "https://api.video.xiaomi.com"
        val SCORE_TASK_URL get() = "$BASE_URL/api/a3/score_task"
        val MEDIA_TYPE_JSON: MediaType = MediaType.parse("application/json; charset=utf-8")
        val MEDIA_TYPE_URLENCODED: MediaType = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8")
        val MEDIA_TYPE_FORM_DATA: MediaType = MediaType.parse("multipart/form-data; charset=utf-8")
    }

    /**
     * Built on the first request, so the debug check below is made once and later mode changes do
     * not alter this client.
     */
    private val okHttpClient: OkHttpClient by lazy {
        val builder = OkHttpClient.Builder()
        if (AppConfig.ShareStatus.isDebugMode()) {
            val interceptor = HttpLoggingInterceptor()
            interceptor.setLevel(HttpLoggingInterceptor.Level.BODY)
            builder.addInterceptor(CustomHttpLogInterceptor(interceptor))
        }
        return@lazy builder
            .connectTimeout(20, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .writeTimeout(20, TimeUnit.SECONDS)
            .build()
    }

    /**
     * 发送GET请求，返回解析后的JSON
     */
    fun doGetRequest(url: String, paramsMap: MutableMap<String, String>): Observable<JSONObject> {
        // Nothing is sent until subscription, and each subscriber triggers a separate call.
        return Observable
            .create(object : Observable.OnSubscribe<JSONObject> {
                override fun call(subscriber: Subscriber<in JSONObject>) {
                    try {
                        // enqueue runs the call on OkHttp's dispatcher threads, so results reach
                        // the subscriber off the caller's thread unless observeOn is used.
                        okHttpClient.newCall(parserParams(url, paramsMap)).enqueue(object : Callback {
                            override fun onFailure(call: Call, e: IOException) {
                                AppLogger.log("网络请求出现错误啦........." + e)
                                subscriber.onError(e)
                            }

                            override fun onResponse(call: Call, response: Response) {
                                try {
                                    // Any status code whose body parses as JSON is emitted; a body
                                    // that is not JSON makes the JSONObject constructor throw,
                                    // which goes to onError.
                                    subscriber.onNext(JSONObject(response.body().string()))
                                    subscriber.onCompleted()
                                } catch (e: Exception) {
                                    subscriber.onError(e)
                                }
                            }
                        })
                    } catch (e: Exception) {
                        // Catches failures raised before the call is queued, such as a URL that
                        // Request.Builder rejects.
                        AppLogger.log("出现catch错误啦.........." + e)
                        subscriber.onError(e)
                    }
                }
            })
    }

    private fun parserParams(url: String, paramsMap: Map<String, String>): Request {
        // The device query is appended directly to url, then each entry as &key=value without
        // encoding, e.g. {page=1} adds &page=1.
        val spBuilder = StringBuffer(url).append(DeviceInfo.buildQuery(context))
        paramsMap.forEach {
            spBuilder.append("&").append(it.key).append("=").append(it.value)
        }

        AppLogger.log("network url: " + spBuilder)

        return Request.Builder()
            .get()
            .url(spBuilder.toString())
            .build()
    }

}
