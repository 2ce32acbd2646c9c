/*
 * Wraps OkHttp calls in RxJava 1 Observables that emit one JSONObject, parsed from a successful
 * response body, and then complete, or else report a single error. Every request path enqueues an
 * asynchronous call on one lazily built OkHttpClient and passes the response to
 * handleResponseCode. That method turns status 500–599, 1001, 401, 214 and any other non-200 code
 * into a typed exception, so only 200 reaches JSON parsing. doGetRequest and both doPostRequest
 * overloads go through doRequest. getListFromNetwork, doFromNetwork and baseRequestNetwork start
 * from the httpClient Observable instead, and the last two subscribe the given Observer
 * immediately and deliver on the Android main thread.
 */
package com.pritenor.library.datacollection.datamodule.network

import android.content.Context
import app.log.AppLogger
import com.pritenor.library.datacollection.datamodule.network.device.DeviceInfo
import com.pritenor.video.AppConfig
import com.pritenor.video.exception.Exception1001
import com.pritenor.video.exception.Exception214
import com.pritenor.video.exception.Exception401
import com.pritenor.video.exception.Exception500
import com.pritenor.video.exception.ExceptionOther
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import org.json.JSONException
import org.json.JSONObject
import rx.Observable
import rx.Observer
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * Open so subclasses can reuse these request helpers; mContext is handed to APIParams, DeviceInfo
 * and several exception types.
 */
open class BaseAPIClient(private val mContext: Context) {
    /**
     * Assigned in init from javaClass, so a subclass logs under its own simple class name rather
     * than BaseAPIClient.
     */
    private val TAG: String

    /**
     * Built once, on first access, by whichever thread touches it first. doRequest reads it
     * directly on the subscribing thread, while the httpClient Observable reads it on the IO
     * scheduler.
     */
    private val okHttpClient: OkHttpClient by lazy {
        //如果调试模式的话增加日志打印
        val builder = OkHttpClient.Builder()
        // The BODY-level logger is added only in debug mode, and only inside
        // CustomHttpLogInterceptor, so release builds get a client without that interceptor.
        if (AppConfig.ShareStatus.isDebug()) {
            val loggingInterceptor = HttpLoggingInterceptor()
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY)
            builder.addInterceptor(CustomHttpLogInterceptor(loggingInterceptor))
        }

        // Connect, read and write each time out after 20 seconds; a timeout reaches the callbacks
        // as an IOException in onFailure.
        builder
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .build()
    }

    //HttpClient构造器
    private val httpClient: Observable<OkHttpClient> = Observable
            .create<OkHttpClient> { subscriber ->
                subscriber.onNext(okHttpClient)
                // Emits the shared client once and completes; subscribeOn moves this emission, and
                // any lazy build it triggers, onto the IO scheduler.
                subscriber.onCompleted()
            }
            .subscribeOn(Schedulers.io())

    init {
        // Runs after the property initializers above, but nothing above reads TAG during
        // construction.
        TAG = javaClass.simpleName
    }

    companion object {
        /**
         * Shared by all instances; doPostRequest stores a chosen type's toString() in the
         * parameter map under "mediaType".
         */
        val MEDIA_TYPE_JSON: MediaType = MediaType.parse("application/json; charset=utf-8")
        val MEDIA_TYPE_URLENCODED: MediaType = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8")
        val MEDIA_TYPE_FORM_DATA: MediaType = MediaType.parse("multipart/form-data; charset=utf-8")
    }

    /**
     * Get请求
     * http请求能返回的response必定有序列化的responseBody，
     * 通用逻辑： 1. response.code() 检查http请求状态
     *          2.response.code()==200  response.body() 必定有值
     *
     *
     * @param url
     * @param paramsMap
     * @return
     */
    fun doGetRequest(url: String, paramsMap: MutableMap<String, String> = LinkedHashMap()): Observable<JSONObject> = doRequest(url, paramsMap, null, APIParams.NETWORK_GET)

    /**
     * 网络请求处理,
     * requestType 区分GET与POST请求
     *
     * @param paramsMap
     * @param requestType
     * @return 如果body有值，必定返回body，否则网络请求错误
     */
    private fun doRequest(url: String, paramsMap: MutableMap<String, String>?, request: Request?, requestType: Int): Observable<JSONObject> {
        // Each subscription runs this block again and enqueues a new call. No scheduler is applied
        // here, so the emissions arrive on OkHttp's callback thread.
        return Observable.create(Observable.OnSubscribe<JSONObject> { subscriber ->
            try {
                // Writes into the caller's own map, so the type entry stays in that map after the
                // call. When paramsMap is null (the RequestBody overload), this is skipped.
                paramsMap?.put(APIParams.NETWORK_TYPE, requestType.toString())
                // A ready Request wins. Otherwise paramsMap must be non-null, and a null map
                // throws here, which reaches the subscriber through the catch at the bottom.
                var finalRequest: Request = request ?: APIParams.parserParams(url, paramsMap!!, mContext)

                // enqueue returns at once, and exactly one of onFailure or onResponse later ends
                // the stream.
                okHttpClient.newCall(finalRequest).enqueue(object : Callback {
                    override fun onFailure(call: Call, e: IOException) {
                        AppLogger.e(TAG, "网络请求出现错误啦........." + e)
                        subscriber.onError(e)
                    }

                    // Within this callback the stream ends in one of two ways: an error from
                    // handleResponseCode, or one onNext followed by onCompleted.
                    override fun onResponse(call: Call, response: Response) {
                        try {
                            if (handleResponseCode(response, subscriber)) {
                                return
                            }
                            // Reached only for status 200. A body such as "[1,2]" or plain text
                            // makes the JSONObject constructor throw, and the catch below reports
                            // it as onError.
                            subscriber.onNext(JSONObject(response.body()!!.string()))
                            subscriber.onCompleted()
                        } catch (e: Exception) {
                            subscriber.onError(e)
                        }

                    }
                })


            } catch (e: Exception) {
                // Covers failures while building the request, such as an exception from
                // APIParams.parserParams, before any call is enqueued.
                AppLogger.e(TAG, "出现catch错误啦.........." + e)
                subscriber.onError(e)
            }
        })
    }

    /**
     * Returns true once it has already sent onError, so the caller must stop. It returns false
     * only for 200, leaving the body unread for the caller to parse.
     */
    private fun handleResponseCode(response: Response, subscriber: Subscriber<in JSONObject>): Boolean { // 此方法是统一处理错误状态

        // Checked first, so any 5xx, for example 503, becomes Exception500 no matter what the body
        // holds.
        if (500 <= response.code() && 599 >= response.code()) { //服务器错误
            subscriber.onError(Exception500())
            return true
        }

        // A 1001 status gets its own exception type, which also receives the Context.
        if (response.code() == 1001) {
            subscriber.onError(Exception1001(mContext))
            return true
        }

        if (response.code() == 401) { //无权限exception
            subscriber.onError(Exception401(mContext))
            return true
        }

        // For 214 the body is read and parsed here. If it is not a JSON object, JSONException
        // escapes this method and the caller's catch turns it into onError instead of
        // Exception214.
        if (response.code() == 214) {
            val result = response.body()!!.string()
            val jsonObject = JSONObject(result)
            // The parsed object is serialised back to a string, so the message holds the JSON text
            // and not a single field.
            val message = jsonObject.toString()
            val exception = Exception214(mContext, message)
            subscriber.onError(exception)
            return true
        }

        // Catches every code not matched above, such as 201, 204, 302 or 404. Even 2xx codes other
        // than 200 are treated as errors.
        if (response.code() != 200) { //以上情况都对不上,其余的状态码会走到这
            subscriber.onError(ExceptionOther(response))
            return true
        }
        return false
    }

    /**
     * Delivers on OkHttp's callback thread, because unlike doFromNetwork no observeOn is applied.
     * The caller picks the observing scheduler and subscribes.
     */
    fun getListFromNetwork(pageNo: Int, pageSize: Int, url: String, paramsMap: Map<String, String>): Observable<JSONObject> {
        return httpClient
                .flatMap { okHttpClient ->
                    Observable
                            .create<JSONObject> { subscriber ->
                                try {
                                    // A page is a GET that carries the paging values; they are not
                                    // added to the caller's paramsMap.
                                    okHttpClient.newCall(APIParams.parserParams(pageNo, pageSize, url, paramsMap + (APIParams.NETWORK_TYPE to APIParams.NETWORK_GET.toString()), mContext))
                                            .enqueue(object : Callback {
                                                // A network failure, such as a timeout, ends the
                                                // page stream with the raw IOException.
                                                override fun onFailure(call: Call, e: IOException) {
                                                    AppLogger.e(TAG, "网络请求出现错误啦........." + e)
                                                    subscriber.onError(e)

                                                }

                                                override fun onResponse(call: Call, response: Response) {
                                                    try {
                                                        // Uses the same status rules as doRequest: only a
                                                        // 200 response reaches the JSON parsing below.
                                                        if (handleResponseCode(response, subscriber)) {
                                                            return
                                                        }
                                                        subscriber.onNext(JSONObject(response.body()!!.string()))
                                                        subscriber.onCompleted()
                                                    } catch (e: Exception) {
                                                        subscriber.onError(e)
                                                    }

                                                }
                                            })
                                } catch (e: Exception) {
                                    AppLogger.e(TAG, "出现catch错误啦.........." + e)
                                    subscriber.onError(e)
                                }
                            }
                }

    }

    /**
     * POST请求，网络请求
     *
     * @param url 请求URL
     * *
     * @param paramsMap 请求参数
     * *
     * @return
     */
    fun doPostRequest(url: String, paramsMap: MutableMap<String, String>, mediaType: MediaType): Observable<JSONObject> {
        // Adds the media type to the caller's map, for example "application/json; charset=utf-8"
        // for MEDIA_TYPE_JSON, before doRequest adds the POST type entry.
        paramsMap.put("mediaType", mediaType.toString())
        return doRequest(url, paramsMap, null, APIParams.NETWORK_POST)
    }


    /**
     * 请求网络（POST）
     *
     * @param url
     * *
     * @param requestBody
     * *
     * @return
     */
    fun doPostRequest(url: String, requestBody: RequestBody): Observable<JSONObject> {
        //添加额外设备参数
        val sb = StringBuffer(url)
                .append(DeviceInfo.buildQuery(mContext))
        // The query from DeviceInfo.buildQuery is appended to url as-is, so url must be shaped to
        // accept it directly.
        val request = Request
                .Builder()
                .url(sb.toString())
                .post(requestBody)
                .build()
        // Because request is non-null and paramsMap is null, doRequest sends this exact Request
        // and ignores url.
        return doRequest(url, null, request, APIParams.NETWORK_POST)
    }


    /**
     * Starts the request at once and returns nothing, so the caller has no Subscription to
     * unsubscribe with.
     */
    @Deprecated("此方法已弃用,未来可能移除", ReplaceWith("doGetRequest or doPostRequest方法"))
    fun doFromNetwork(url: String, paramsMap: Map<String, String>, observer: Observer<JSONObject>) {
        //发起请求：
        httpClient
                .flatMap { okHttpClient ->
                    Observable
                            .create<JSONObject> { subscriber ->
                                try {
                                    // Unlike doRequest and getListFromNetwork, no
                                    // APIParams.NETWORK_TYPE entry is added; the map goes to
                                    // parserParams as given.
                                    okHttpClient.newCall(APIParams.parserParams(url, paramsMap, mContext))
                                            .enqueue(object : Callback {
                                                override fun onFailure(call: Call, e: IOException) {
                                                    AppLogger.e(TAG, "网络请求出现错误啦........." + e)
                                                    subscriber.onError(e)


                                                }

                                                override fun onResponse(call: Call, response: Response) {
                                                    try {
                                                        if (handleResponseCode(response, subscriber)) {
                                                            return
                                                        }
                                                        subscriber.onNext(JSONObject(response.body()!!.string()))
                                                        subscriber.onCompleted()
                                                    } catch (e: Exception) {
                                                        subscriber.onError(e)
                                                    }

                                                }
                                            })
                                } catch (e: Exception) {
                                    AppLogger.e(TAG, "出现catch错误啦.........." + e)
                                    subscriber.onError(e)
                                }
                            }
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(observer)
    }

    /**
     * Sends a plain GET to url with no parameters and no device query. The observer receives the
     * result on the main thread.
     */
    fun baseRequestNetwork(url: String, observer: Observer<JSONObject>) {
        //发起请求：
        httpClient
                .flatMap { okHttpClient ->
                    Observable
                            .create<JSONObject> { subscriber ->
                                try {
                                    // The request is built inside the try, so a malformed url
                                    // throws here and is reported to the observer through onError.
                                    var request: Request = Request.Builder().get().url(url).build()
                                    okHttpClient
                                            .newCall(request)
                                            .enqueue(object : Callback {
                                                override fun onFailure(call: Call, e: IOException) {
                                                    AppLogger.e(TAG, "网络请求出现错误啦........." + e)
                                                    subscriber.onError(e)

                                                }

                                                override fun onResponse(call: Call, response: Response) {
                                                    try {
                                                        if (handleResponseCode(response, subscriber)) {
                                                            return
                                                        }
                                                        subscriber.onNext(JSONObject(
                                                                response.body()!!.string()))
                                                        subscriber.onCompleted()
                                                    } catch (e: Exception) {
                                                        subscriber.onError(e)
                                                    }

                                                }
                                            })
                                } catch (e: Exception) {
                                    // Any exception thrown before enqueue lands here and is
                                    // delivered, like the others, on the main thread through
                                    // observeOn.
                                    AppLogger.e(TAG, "出现catch错误啦.........." + e)
                                    subscriber.onError(e)
                                }
                            }
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(observer)

    }

}
