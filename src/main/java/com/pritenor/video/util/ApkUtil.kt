/*
 * Checks whether an app with a given package name is installed; constants hold three package names
 * to pass in.
 */
package com.pritenor.video.util

import android.content.Context
import android.content.pm.PackageManager

class ApkUtil {
    companion object {
        const val WX_PACKAGE = "com.tencent.mm"
        const val QQ_PACKAGE = "com.tencent.mobileqq"
        const val WB_PACKAGE = "com.sina.weibo"

        fun isInstalled(context: Context, packageName: String): Boolean {
            // Any exception from the lookup, including the one for a package that is not found,
            // makes the result false.
            return try {
                context.packageManager.getPackageInfo(packageName, PackageManager.GET_GIDS)
                true
            } catch (e: Exception) {
                false
            }
        }

    }
}
