package com.pritenor.video.data.models.jsondata

import com.pritenor.video.data.models.jsondata.common.CommonAdvert

/**
 * The "no ads" offer of a video: shown when status is not 0; a click opens [ad].
 */
class AdConfData {
    var status: Int = 0
    var ad: CommonAdvert = CommonAdvert()
}
