package com.pritenor.video.events

import com.pritenor.video.data.models.params.VideoInfoParams

/**
 * A video was tapped (a feed card, a list row, the mini player): open its detail page and play it.
 * [from] is the tab or list it was tapped in, [position] its place there (-1 when unknown).
 */
class PlayVideoEvent @JvmOverloads constructor(val video: VideoInfoParams, val from: String, val position: Int = -1)
