package com.pritenor.video.data.models.jsondata

import com.pritenor.video.data.models.jsondata.common.CommonPageVideo
import java.util.ArrayList

class VideoListData {
    var page_data: ArrayList<CommonPageVideo> = ArrayList()
}
