/*
 * Builds OkHttp requests from a map of string parameters. parserParams appends the device query to
 * the url. It then sends a GET only when the map's network_type entry equals NETWORK_GET as text,
 * and a POST otherwise. A GET puts paging and the map's entries into the query string. A POST body
 * is form-encoded or JSON depending on the mediaType entry. The mediaType and network_type keys
 * are left out of both kinds of body.
 */
package com.pritenor.library.datacollection.datamodule.network

import android.content.Context
import android.text.TextUtils

import com.pritenor.library.datacollection.datamodule.network.device.DeviceInfo

import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import org.json.JSONObject
import java.net.URLEncoder

object APIParams {
    /**
     * The value is compared with NETWORK_GET as a string, so only "2" selects GET.
     */
    val NETWORK_TYPE: String = "network_type"
    val NETWORK_POST: Int = 1
    val NETWORK_GET: Int = 2

    private fun getPostParams(paramsMap: Map<String, String>?,contentType: MediaType): RequestBody {
        // Form bodies are chosen only when the type equals MEDIA_TYPE_URLENCODED; any other type gets
        // a JSON body.
        return if (contentType == BaseAPIClient.MEDIA_TYPE_URLENCODED) {
            getPostUrlEncodeParams(paramsMap)
        } else {
            getPostJsonParams(paramsMap,contentType)
        }

    }

    /**
     * Example: {a=1, b=x y} gives "a=1&b=x+y&", and the trailing '&' is cut to "a=1&b=x+y". An
     * empty or null map gives an empty body.
     */
    private fun getPostUrlEncodeParams(paramsMap: Map<String, String>?): RequestBody {
        val strBuffer = StringBuffer()
        paramsMap?.let {
            if (!paramsMap.isEmpty()) {
                for ((key, value) in paramsMap) {
                    if ("mediaType" != key && NETWORK_TYPE != key) {
                        strBuffer.append(URLEncoder.encode(key, "UTF-8")).append("=").append(URLEncoder.encode(value, "UTF-8")).append("&")
                    }
                }
            }
        }
        var params = strBuffer.toString()
        if (strBuffer.length > 1) {
            params = strBuffer.substring(0, strBuffer.length - 1)
        }

        return RequestBody.create(BaseAPIClient.MEDIA_TYPE_URLENCODED, params)
    }

    /**
     * JSONObject.quote wraps and escapes each key and value, so every value is sent as a JSON
     * string.
     */
    private fun getPostJsonParams(paramsMap: Map<String, String>?,contentType: MediaType): RequestBody {
        val jsonBuffer = StringBuffer("{")
        paramsMap?.let {
            if (!paramsMap.isEmpty()) {
                for ((key, value) in paramsMap) {
                    if ("mediaType" != key && NETWORK_TYPE != key) {
                        jsonBuffer.append(JSONObject.quote(key)).append(":").append(JSONObject.quote(value))
                                .append(",")
                    }
                }
            }
        }

        var jsonStr = jsonBuffer.toString()
        // The buffer starts with "{", so a length above 1 means at least one pair was added and
        // the last character is a comma. Example: {a=1} becomes {"a":"1",}, then {"a":"1"}. An
        // empty map gives "{}".
        if (jsonBuffer.length > 1) {
            jsonStr = jsonBuffer.substring(0, jsonBuffer.length - 1)
        }
        jsonStr = StringBuffer(jsonStr).append("}").toString()

        return RequestBody.create(contentType, jsonStr)
    }

    fun parserParams(pageNo: Int, pageSize: Int, url: String, paramsMap: Map<String, String>?, mContext: Context): Request {
        var urlBuffer = StringBuffer(url)
        // The later '&'-prefixed pairs are joined straight onto whatever this returns.
        val query =  DeviceInfo.buildQuery(mContext)
        urlBuffer.append(query)

        var request: Request
        // A null map always takes the POST branch.
        if (paramsMap != null && NETWORK_GET.toString() == paramsMap.get(NETWORK_TYPE)) {
            // Paging comes from the arguments. Map entries named page_no or page_size are skipped
            // below so they are not repeated.
            urlBuffer.append("&page_no=").append(pageNo)
                    .append("&page_size=").append(pageSize)
            for ((key, value) in paramsMap) {
                if (NETWORK_TYPE != key
                        && "page_no" != key
                        && "page_size" != key) {
                    urlBuffer.append("&").append(URLEncoder.encode(key, "UTF-8")).append("=").append(URLEncoder.encode(value, "UTF-8"))
                }
            }
            request = Request.Builder().get().url(urlBuffer.toString()).build()
        } else {
            // A missing or empty mediaType falls back to MEDIA_TYPE_JSON.
            val contentType: String? = paramsMap?.get("mediaType")
            var mediaType: MediaType = BaseAPIClient.MEDIA_TYPE_JSON
            if (!TextUtils.isEmpty(contentType)) {
                mediaType = MediaType.parse(contentType)
            }
            // The full map is passed; the body builders drop mediaType and network_type. A null
            // map yields an empty form or "{}".
            request = Request.Builder().post(getPostParams(paramsMap,mediaType)).url(urlBuffer.toString()).build()
        }

        return request
    }

    /**
     * Defaults are page 0 and size 10. For example, {page_no=3} gives page 3, size 10. A
     * non-numeric value makes parseInt throw NumberFormatException.
     */
    fun parserParams(url: String, paramsMap: Map<String, String>,  mContext: Context): Request {
        var page = 0
        var pageSize = 10
        if (paramsMap.containsKey("page_no")) {
            page = Integer.parseInt(paramsMap["page_no"]!!)
        }

        if (paramsMap.containsKey("page_size")) {
            pageSize = Integer.parseInt(paramsMap["page_size"]!!)
        }
        return parserParams(page, pageSize, url, paramsMap,mContext)
    }

    /**
     * Builds the same body a POST gets when no mediaType entry is given.
     */
    fun getPostParams(busMap: Map<String, String>?): RequestBody {
        return getPostParams(busMap, BaseAPIClient.MEDIA_TYPE_JSON)
    }

}
