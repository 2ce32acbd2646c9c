package com.pritenor.video.events

import com.pritenor.video.data.models.jsondata.common.CommonAuthor

/**
 * 创建单独的社区页面通知
 */
data class CreateSingleCommunityEvent(val author: CommonAuthor)
