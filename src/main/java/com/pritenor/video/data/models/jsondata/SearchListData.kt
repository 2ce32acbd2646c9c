package com.pritenor.video.data.models.jsondata

import com.pritenor.video.data.models.jsondata.common.CommonPageVideo
import java.util.ArrayList

class SearchListData {
    var page_data: ArrayList<CommonPageVideo> = ArrayList()
    /** Number of matching authors, shown on the top card. */
    var author_count: Int = 0
}
