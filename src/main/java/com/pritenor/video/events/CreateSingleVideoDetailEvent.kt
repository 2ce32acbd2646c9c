package com.pritenor.video.events

import com.pritenor.video.data.models.params.VideoInfoParams

/**
 * A related video was tapped on the play screen: show its detail page there; [source] is the
 * list it was tapped in.
 */
class CreateSingleVideoDetailEvent(val videoParams: VideoInfoParams, val source: String)
