/*
 * Carries one CommonAuthor; generated equality and hashing depend solely on it.
 */
package com.pritenor.video.events

import com.pritenor.video.data.models.jsondata.common.CommonAuthor

data class VideoDetailSubscribeChangeEvent(val author: CommonAuthor)
