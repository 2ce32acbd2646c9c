package com.pritenor.video.data.models.jsondata.subscribe

import com.pritenor.video.data.models.jsondata.common.CommonPageVideo
import java.util.ArrayList

/**
 * A page of the feed of subscribed authors.
 */
class SubscribeVideoData {
    var data: ArrayList<CommonPageVideo> = ArrayList()
}
