package com.pritenor.video.data.models.jsondata

import com.pritenor.video.data.models.jsondata.common.CommonPageVideo
import java.util.ArrayList

/**
 * A page of author search results; each card carries the author in card_data[0].author.
 */
class SearchAuthorData {
    var page_no: Int = 0
    var page_data: ArrayList<CommonPageVideo> = ArrayList()
}
