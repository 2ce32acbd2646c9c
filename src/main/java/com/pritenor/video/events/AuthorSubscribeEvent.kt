package com.pritenor.video.events

import com.pritenor.video.data.models.jsondata.common.CommonAuthor

/** The author page subscribed to or unsubscribed from the author. */
data class AuthorSubscribeEvent(val author: CommonAuthor)
