package com.pritenor.video.events

import com.pritenor.video.data.models.jsondata.common.CommonAdvert

/**
 * The ads to show in the comment list of the detail page.
 */
class VideoDetailCommentAdEvents(val ad: ArrayList<CommonAdvert>)
