/*
 * Converts strings to and from Base64, using UTF-8 for the bytes on both sides.
 */
package com.pritenor.video.util

import android.util.Base64

class SecurityUtil {
    companion object {
        fun enBase64(content: String): String {
            // With DEFAULT flags, long output is split by line breaks.
            return Base64.encode(content.toByteArray(Charsets.UTF_8), Base64.DEFAULT).toString(Charsets.UTF_8)
        }

        fun deBase64(content: String): String {
            // Malformed Base64 input makes decode throw; nothing here catches it.
            return Base64.decode(content, Base64.DEFAULT).toString(Charsets.UTF_8)
        }
    }
}
