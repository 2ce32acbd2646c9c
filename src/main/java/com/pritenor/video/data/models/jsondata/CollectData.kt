package com.pritenor.video.data.models.jsondata

import com.pritenor.video.data.models.jsondata.common.CommonPageVideo
import java.util.ArrayList

/**
 * A page of the collected (loved) videos.
 */
class CollectData {
    var page_data: ArrayList<CommonPageVideo> = ArrayList()
}
