package com.pritenor.video.events

import com.pritenor.video.data.models.jsondata.common.CommonAuthor

/**
 * 订阅状态改变事件
 */
data class CommunitySubscribeChangeEvent(val author: CommonAuthor)
