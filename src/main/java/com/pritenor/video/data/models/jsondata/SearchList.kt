package com.pritenor.video.data.models.jsondata

import com.pritenor.video.data.models.jsondata.common.CommonTimes

/**
 * Video search results (/api/search/3). data stays null when the reply has none.
 */
class SearchList {
    var times: CommonTimes = CommonTimes()
    var data: SearchListData? = null
}
