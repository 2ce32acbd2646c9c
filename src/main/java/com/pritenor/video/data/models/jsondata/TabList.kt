package com.pritenor.video.data.models.jsondata

import com.pritenor.video.data.models.jsondata.common.CommonTimes

/**
 * The home tabs (/api/tabs/1, the database copy or the top_tabs.json asset). data stays null when
 * a source has none, which makes the loader fall back to the next source.
 */
class TabList {
    var times: CommonTimes = CommonTimes()
    var data: TabListData? = null
}
