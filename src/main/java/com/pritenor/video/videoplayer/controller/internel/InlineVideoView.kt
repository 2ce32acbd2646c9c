/*
 * Turns on the base controller view's single time text and turns off its drag gestures. Every
 * other control choice is left to VideoControllerView's own answers.
 */
package com.pritenor.video.videoplayer.controller.internel

import android.content.Context
import android.util.AttributeSet
import com.pritenor.video.videoplayer.controller.iml.VideoControllerView

/**
 * The controls of the player inside a feed card: title, play/next, a seek bar with one
 * "position / length" text and the fullscreen button. No drag gestures: the feed scrolls.
 */
class InlineVideoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
    : VideoControllerView(context, attrs, defStyle) {

    override fun hasTimeText(): Boolean = true

    override fun hasGestures(): Boolean = false
}
