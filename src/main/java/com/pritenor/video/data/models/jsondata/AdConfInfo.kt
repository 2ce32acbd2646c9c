/*
 * Holds the times block and data payload of an ad configuration.
 */
package com.pritenor.video.data.models.jsondata

import com.pritenor.video.data.models.jsondata.common.CommonTimes

class AdConfInfo {
    var times: CommonTimes = CommonTimes()
    var data: AdConfData = AdConfData()
}
