/*
 * A single yes-or-no check, consulted each time before an automatic pause or resume.
 */
package com.pritenor.video.videoplayer.lifecircle

/**
 * Asked before the player pauses or resumes by itself with its page's lifecycle (or a pause/resume
 * event); returning true holds that off.
 */
interface PlayerLifecycleInterceptor {
    fun shouldIntercept(): Boolean
}
