/*
 * Wraps one CommonVideo; generated equals compares events by that video alone.
 */
package com.pritenor.video.events

import com.pritenor.video.data.models.jsondata.common.CommonVideo

data class VideoDetailShareEvent(val videoInfo: CommonVideo)
