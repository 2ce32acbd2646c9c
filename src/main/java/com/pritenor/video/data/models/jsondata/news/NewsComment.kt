package com.pritenor.video.data.models.jsondata.news

import com.pritenor.video.data.models.jsondata.common.CommonVideo

/**
 * One message about my comment, with the video it belongs to; video_status "1" means the video is
 * still online.
 */
class NewsComment {
    var video_status: String = ""
    var data: NewsCommentData = NewsCommentData()
    var video_detail: CommonVideo = CommonVideo()
}
