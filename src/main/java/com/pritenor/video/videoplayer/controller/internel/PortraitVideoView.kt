package com.pritenor.video.videoplayer.controller.internel

import android.content.Context
import android.util.AttributeSet
import com.pritenor.video.videoplayer.controller.iml.VideoControllerView

/**
 * The controls of the player in its page (the detail page, portrait): title, play/next, seek bar
 * with times and the fullscreen button; drags seek and change volume/brightness.
 */
class PortraitVideoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
    : VideoControllerView(context, attrs, defStyle)
