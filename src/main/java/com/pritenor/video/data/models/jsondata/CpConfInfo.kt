/*
 * Wraps a CpListInfo payload with its CommonTimes, both initialised to default objects.
 */
package com.pritenor.video.data.models.jsondata

import com.pritenor.video.data.models.jsondata.common.CommonTimes

/**
 * 系统Tab信息
 */
class CpConfInfo {
    var data: CpListInfo = CpListInfo()
    var times: CommonTimes = CommonTimes()
}
