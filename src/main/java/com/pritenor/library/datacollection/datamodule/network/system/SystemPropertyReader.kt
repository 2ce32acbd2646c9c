/*
 * Calls the hidden SystemProperties.get(key, default) by reflection with an empty default, so an
 * unset key and any reflection failure both come back as an empty string.
 */
package com.pritenor.library.datacollection.datamodule.network.system

/**
 * Reads Android system properties (android.os.SystemProperties, hidden from the SDK).
 */
object SystemPropertyReader {
    @JvmStatic
    fun getProperty(key: String): String {
        return try {
            val clazz = Class.forName("android.os.SystemProperties")
            clazz.getMethod("get", String::class.java, String::class.java).invoke(null, key, "") as String
        } catch (e: Exception) {
            ""
        }
    }
}
