package com.pritenor.video.events

import com.pritenor.video.data.models.jsondata.common.CommonPageVideo

/**
 * The "more" row of the detail page's related list was tapped: append [videos] to the list.
 */
class VideoBottomListEvent(val videos: List<CommonPageVideo>)
