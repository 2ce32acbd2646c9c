package com.pritenor.video.events

import com.pritenor.video.data.models.jsondata.common.CommonAuthor
import com.pritenor.video.data.models.jsondata.common.CommonShare

/** An author page's list brought the author in full, with what sharing the author needs. */
data class SubscribeChangeEvent(val author: CommonAuthor, val share: CommonShare)
