package com.pritenor.video.data.models.jsondata

import com.pritenor.video.data.models.jsondata.common.CommonAdvert
import java.util.ArrayList

/**
 * Adverts of one slot of the video detail page; position is the slot key of the reply.
 */
class BannerAdvert {
    var position: Int = 0
    var ad: ArrayList<CommonAdvert> = ArrayList()
}
