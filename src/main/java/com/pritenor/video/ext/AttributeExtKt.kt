/*
 * Reads view attributes from an AttributeSet by bare name, with no namespace, and falls back to a
 * default value. Most getters wrap the lookup in a try block that swallows any exception, so a
 * missing, malformed or unresolvable value gives the default instead of an error. getEnum has no
 * try block and lets a bad name throw. The dimension getters share one lookup: a value prefixed
 * with "android:" names a framework dimen, and any other value names a dimen in the app's own
 * package.
 */
package com.pritenor.video.ext

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet

fun AttributeSet.getString(context: Context, name: String, defValue: String): String {
    var value = defValue
    try {
        // A missing attribute gives null, which fails the non-null assignment and is caught, so
        // defValue is returned.
        value = getAttributeValue(null, name)
    } catch (e: Exception) {
    }
    return value
}

fun AttributeSet.getBoolean(context: Context, name: String, defValue: Boolean): Boolean {
    var value = defValue
    try {
        // The platform call itself returns defValue when the attribute is absent.
        value = getAttributeBooleanValue(null, name, defValue)
    } catch (e: Exception) {
    }
    return value
}

fun AttributeSet.getDimension(context: Context, name: String, defValue: Float): Float {
    var value = defValue
    try {
        val strValue = getAttributeValue(null, name)
        val id = when {
            // For "android:foo" only "foo" is looked up among framework dimens. getIdentifier
            // gives 0 when nothing matches, and getDimension(0) then throws, so the default is
            // kept.
            strValue.startsWith("android:") -> context.resources.getIdentifier(strValue.substring("android:".length), "dimen", "android")
            else -> context.resources.getIdentifier(strValue, "dimen", context.packageName)
        }
        value = context.resources.getDimension(id)
    } catch (e: Exception) {
    }
    return value
}

fun AttributeSet.getDimensionPixelOffset(context: Context, name: String, defValue: Int): Int {
    var value = defValue
    try {
        val strValue = getAttributeValue(null, name)
        val id = when {
            strValue.startsWith("android:") -> context.resources.getIdentifier(strValue.substring("android:".length), "dimen", "android")
            else -> context.resources.getIdentifier(strValue, "dimen", context.packageName)
        }
        value = context.resources.getDimensionPixelOffset(id)
    } catch (e: Exception) {
    }
    return value
}

inline fun <reified T : Enum<T>> AttributeSet.getEnum(name: String, defaultValue: T): T {
    val strValue = getAttributeValue(null, name)
    // Outside any try block: a value that matches no constant of T throws IllegalArgumentException
    // to the caller, and only an absent attribute gives defaultValue.
    return if (strValue != null) java.lang.Enum.valueOf<T>(T::class.java, strValue) else defaultValue
}

fun AttributeSet.getFloat(context: Context, name: String, defValue: Float): Float {
    var value = defValue
    try {
        value = getAttributeFloatValue(null, name, defValue)
    } catch (e: Exception) {
    }
    return value
}

fun AttributeSet.getDimensionPixelSize(context: Context, name: String, defValue: Int): Int {
    var value = defValue
    try {
        val strValue = getAttributeValue(null, name)
        // A literal "<n>dp" value is converted with the display density; otherwise it names a resource.
        if (strValue.endsWith("dp")) {
            val density = context.resources.displayMetrics.density
            // Example: "12dp" at density 2.0 gives 24, and "1.5dp" at density 3.0 gives 4.5, which
            // is truncated to 4. A non-numeric prefix throws and leaves the default.
            value = (strValue.substringBefore("dp").toFloat() * density).toInt()
        } else {
            val id = when {
                strValue.startsWith("android:") -> context.resources.getIdentifier(strValue.substring("android:".length), "dimen", "android")
                else -> context.resources.getIdentifier(strValue, "dimen", context.packageName)
            }
            value = context.resources.getDimensionPixelSize(id)
        }
    } catch (e: Exception) {
    }
    return value
}

fun AttributeSet.getInt(context: Context, name: String, defValue: Int): Int {
    var value = defValue
    try {
        value = getAttributeIntValue(null, name, defValue)
    } catch (e: Exception) {
    }
    return value
}

fun AttributeSet.getColor(context: Context, name: String, defValue: Int): Int {
    var value = defValue
    try {
        // parseColor takes forms such as "#RRGGBB" or "#AARRGGBB". Any string it rejects, or a
        // missing attribute, throws and keeps defValue.
        value = Color.parseColor(getAttributeValue(null, name))
    } catch (e: Exception) {
    }
    return value
}

fun AttributeSet.getResourceId(context: Context, name: String, defValue: Int): Int {
    var value = defValue
    try {
        // Gives defValue when the attribute holds no resource reference.
        value = getAttributeResourceValue(null, name, defValue)
    } catch (e: Exception) {
    }
    return value
}
