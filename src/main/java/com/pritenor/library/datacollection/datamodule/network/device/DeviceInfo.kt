/*
 * Keeps the signed-in credentials in process-wide state and merges them with device and app
 * details into an ordered parameter map; buildQuery turns that map into a URL query. Until
 * setCredentials is called, uid and token go out as empty strings. Every lookup that can fail
 * falls back to an empty string, so only the version pair can ever be missing from the map.
 */
package com.pritenor.library.datacollection.datamodule.network.device

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import java.net.URLEncoder

/**
 * The device and user parameters that go with every request to the backend: the query that
 * starts each request URL, and the same values as a map for the statistics.
 */
object DeviceInfo {
    private var userId: String = ""
    private var accessToken: String = ""

    /**
     * The signed-in user's id and token, or empty strings once signed out.
     */
    @JvmStatic
    fun setCredentials(userId: String?, accessToken: String?) {
        this.userId = userId ?: ""
        this.accessToken = accessToken ?: ""
    }

    /**
     * The IMEI, or "" when the permission or the telephony service is missing.
     */
    @SuppressLint("MissingPermission", "HardwareIds")
    @JvmStatic
    fun getImei(context: Context): String {
        return try {
            val manager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
            manager?.deviceId ?: ""
        } catch (e: Exception) {
            ""
        }
    }

    @SuppressLint("HardwareIds")
    @JvmStatic
    fun buildParams(context: Context): Map<String, String> {
        // LinkedHashMap keeps insertion order, so the query lists the keys in the order they are
        // set below.
        val params = LinkedHashMap<String, String>()
        params["imei"] = getImei(context)
        params["android_id"] = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
        params["os"] = "android"
        params["os_version"] = Build.VERSION.RELEASE ?: ""
        params["model"] = Build.MODEL ?: ""
        // If the package lookup throws, version_name and version_code are left out and the
        // remaining keys are still sent.
        try {
            val info = context.packageManager.getPackageInfo(context.packageName, 0)
            params["version_name"] = info.versionName ?: ""
            params["version_code"] = info.versionCode.toString()
        } catch (e: Exception) {
        }
        params["uid"] = userId
        params["token"] = accessToken
        return params
    }

    /**
     * "?key=value&..." with every value URL-encoded, so that more parameters can follow with "&".
     */
    @JvmStatic
    fun buildQuery(context: Context): String {
        // Only the values are encoded, not the keys; a model of "X 1" becomes model=X+1, because
        // URLEncoder writes a space as a plus sign.
        return buildParams(context).entries.joinToString("&", "?") { (key, value) ->
            key + "=" + URLEncoder.encode(value, "UTF-8")
        }
    }
}
