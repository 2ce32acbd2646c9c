package com.pritenor.video.data.models.jsondata

import com.pritenor.video.data.models.jsondata.common.CommonTimes

/**
 * The default search word shown in the home search box (/api/search_keyword/1). data stays null
 * when the reply has none.
 */
class SearchKeyword {
    var times: CommonTimes = CommonTimes()
    var data: SearchKeywordData? = null
}
