package com.pritenor.video.data.models.jsondata

import java.util.ArrayList

/**
 * The content providers (/api/cp/all); cached until over_time (epoch seconds), ignored when
 * enable is 0.
 */
class CpListInfo {
    var enable: Int = 0
    var over_time: Long = 0L
    var cp_list: ArrayList<CpInfo> = ArrayList()
}
