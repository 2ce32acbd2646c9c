/*
 * Wraps a CommonVideo like VideoDetailShareEvent, but as a distinct type.
 */
package com.pritenor.video.events

import com.pritenor.video.data.models.jsondata.common.CommonVideo

data class VideoItemShareEvent(val videoInfo: CommonVideo)
