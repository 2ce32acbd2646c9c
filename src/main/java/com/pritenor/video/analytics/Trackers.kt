/*
 * Top-level function that passes all its arguments unchanged to AdTracker.trackCommentLike.
 */
package com.pritenor.video.analytics

import android.content.Context

/** A like or unlike of a comment, from the page [url]. */
fun trackCommentLike(context: Context, url: String?, commentId: String?, source: String?, channelId: String?, isLike: Boolean) {
    AdTracker.trackCommentLike(context, url, commentId, source, channelId, isLike)
}
