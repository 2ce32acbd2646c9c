package com.pritenor.video.data.models.jsondata

import com.pritenor.video.data.models.jsondata.common.CommonAuthor
import com.pritenor.video.data.models.jsondata.common.CommonPageVideo
import com.pritenor.video.data.models.jsondata.common.CommonShare
import java.util.ArrayList

class CommunityListData {
    var page_data: ArrayList<CommonPageVideo> = ArrayList()
    /** The author in full; null when the reply leaves it out. */
    var author: CommonAuthor? = null
    var share_info: CommonShare = CommonShare()
}
