package com.pritenor.video.data.models.jsondata

import com.pritenor.video.data.models.jsondata.common.CommonAuthor

/**
 * One subscribed author.
 */
class SubscribePageData {
    var author: CommonAuthor = CommonAuthor()
}
