/*
 * Fetches the update record on an IO thread and handles the answer on the main thread, comparing
 * its version_code with the installed versionCode. A higher code opens a dialog on the given
 * activity, whose positive button views the record's url. An equal or lower code, a missing data
 * object or a finishing activity shows the up-to-date toast instead, and a failed request shows
 * the load-error toast.
 */
package com.pritenor.video.update

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import com.github.salomonbrys.kodein.android.appKodein
import com.github.salomonbrys.kodein.instance
import com.pritenor.video.R
import com.pritenor.video.data.api.APIClient
import com.pritenor.video.data.api.APIMap
import com.pritenor.video.data.api.APIUrl
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Asks the backend for the latest version (/api/apk/popups); a newer one is offered in a dialog
 * whose button opens its download, otherwise the user is told the app is up to date.
 */
class VersionChecker private constructor(private val context: Context) {
    companion object {
        private var instance: VersionChecker? = null

        fun getInstance(context: Context): VersionChecker {
            // Created lazily once and kept for the process, built on the application context, so
            // the instance holds no activity.
            return instance ?: VersionChecker(context.applicationContext).also { instance = it }
        }
    }

    fun checkVersion(activity: Activity) {
        val apiClient: APIClient = context.appKodein().instance()
        apiClient.doGetRequest(APIUrl.UPDATE_URL, APIMap.commonParams())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    val apk = response.optJSONObject("data")
                    val current = context.packageManager.getPackageInfo(context.packageName, 0).versionCode
                    // optInt yields 0 when version_code is missing, so such a record never counts
                    // as newer; the activity check keeps the dialog off a window that is closing.
                    if (apk != null && apk.optInt("version_code") > current && !activity.isFinishing) {
                        AlertDialog.Builder(activity)
                                .setTitle(R.string.xiaomi_update_dialog_title)
                                .setMessage(activity.getString(R.string.update_new_version, apk.optString("version_name"), apk.optString("desc")))
                                .setPositiveButton(R.string.update_download) { _, _ ->
                                    activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(apk.optString("url"))))
                                }
                                .setNegativeButton(R.string.update_later, null)
                                .show()
                    } else {
                        Toast.makeText(context, R.string.update_latest, Toast.LENGTH_SHORT).show()
                    }
                }, {
                    Toast.makeText(context, R.string.load_data_error, Toast.LENGTH_SHORT).show()
                })
    }
}
