package com.pritenor.video.data.models.jsondata

import com.pritenor.video.data.models.jsondata.common.CommonPageVideo
import com.pritenor.video.data.models.jsondata.common.CommonVideo
import java.util.ArrayList

class VideoInfoData {
    /** The requested video; null when the reply leaves it out. */
    var video: CommonVideo? = null
    /** Related videos. */
    var page_data: ArrayList<CommonPageVideo> = ArrayList()
}
