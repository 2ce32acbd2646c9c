/*
 * Turns a clicked MiPush notification into a view intent on a videodaily link, limited to this
 * app's package; every other callback only logs. linkOf looks for the video in a fixed order:
 * content that is already a link, then the extras, then JSON content. From the id it finds, it
 * builds the play link with from=push.
 */
package com.pritenor.video.push

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.xiaomi.mipush.sdk.MiPushClient
import com.xiaomi.mipush.sdk.MiPushCommandMessage
import com.xiaomi.mipush.sdk.MiPushMessage
import com.xiaomi.mipush.sdk.PushMessageReceiver
import org.json.JSONObject
import timber.log.Timber

/**
 * The app's MiPush receiver (declared in the manifest). Tapping a pushed video's notification
 * opens it as the app's own links do: videodaily://play?videoId=...&from=push, handled by
 * EntryActivity, which starts PlayActivity. A message names its video by a videodaily:// link as
 * its content, by "videoId" (or "vid") in its extra keys, or by a JSON content carrying one.
 */
class MiPushReceiver : PushMessageReceiver() {

    companion object {
        const val SCHEME = "videodaily"
        const val FROM_PUSH = "push"

        /** The link a pushed message opens, or null when it names no video. */
        @JvmStatic
        fun linkOf(message: MiPushMessage?): Uri? {
            if (message == null) {
                return null
            }
            // Null content becomes an empty string, which matches neither the link prefix nor the
            // JSON check.
            val content = message.content?.trim() ?: ""
            // A ready link is returned exactly as sent, with no from=push added.
            if (content.startsWith("$SCHEME://")) {
                return Uri.parse(content)
            }
            // In the extras, videoId wins over vid; JSON is tried only when both are missing or
            // empty.
            var videoId = message.extra?.get("videoId") ?: message.extra?.get("vid")
            if (TextUtils.isEmpty(videoId) && content.startsWith("{")) {
                videoId = try {
                    val json = JSONObject(content)
                    // Inside the JSON the same order holds: videoId, then vid, then empty.
                    // Malformed JSON gives null, and both null and empty end in the null return
                    // below.
                    json.optString("videoId", json.optString("vid", ""))
                } catch (e: Exception) {
                    null
                }
            }
            if (TextUtils.isEmpty(videoId)) {
                return null
            }
            return Uri.Builder()
                    .scheme(SCHEME)
                    .authority("play")
                    .appendQueryParameter("videoId", videoId)
                    .appendQueryParameter("from", FROM_PUSH)
                    .build()
        }
    }

    override fun onNotificationMessageClicked(context: Context, message: MiPushMessage) {
        Timber.d("push clicked: $message")
        open(context, message)
    }

    override fun onReceivePassThroughMessage(context: Context, message: MiPushMessage) {
        Timber.d("push pass-through: $message")
    }

    override fun onNotificationMessageArrived(context: Context, message: MiPushMessage) {
        Timber.d("push arrived: $message")
    }

    override fun onReceiveRegisterResult(context: Context, message: MiPushCommandMessage) {
        if (MiPushClient.COMMAND_REGISTER == message.command) {
            Timber.d("push registered: code ${message.resultCode}")
        }
    }

    override fun onCommandResult(context: Context, message: MiPushCommandMessage) {
        Timber.d("push command ${message.command}: ${message.resultCode}")
    }

    private fun open(context: Context, message: MiPushMessage) {
        val link = linkOf(message) ?: return
        // setPackage keeps the link inside this app; NEW_TASK is needed because the receiver's
        // context has no activity task.
        val intent = Intent(Intent.ACTION_VIEW, link)
                .setPackage(context.packageName)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: Exception) {
            Timber.d("push link not opened: $e")
        }
    }
}
