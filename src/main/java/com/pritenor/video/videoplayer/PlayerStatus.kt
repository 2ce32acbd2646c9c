/*
 * String tags for player states and events, kept as companion constants; only VIDEO_START is a var
 * and can be reassigned.
 */
package com.pritenor.video.videoplayer

class PlayerStatus{
    companion object {
        var VIDEO_START:String = "play"
        val VIDEO_PAUSE:String = "pause"
        val VIDEO_RESUME:String = "resume"
        val VIDEO_ERROR:String = "error"
        val VIDEO_END:String = "end"
        val VIDEO_FINISH:String = "finish"
        val VIDEO_SEEK:String = "seek"
        val VIDEO_VIEW:String = "view"
    }
}
