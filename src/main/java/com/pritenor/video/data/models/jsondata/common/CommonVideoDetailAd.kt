package com.pritenor.video.data.models.jsondata.common

import java.util.ArrayList

/**
 * Reply of the player ad requests (AdDataRepoIml): data.attach_ad.ad holds the adverts.
 */
class CommonVideoDetailAd {
    var times: CommonTimes = CommonTimes()
    var data: Data = Data()

    class Data {
        var attach_ad: AttachAd = AttachAd()
    }

    class AttachAd {
        var ad: ArrayList<CommonAdvert> = ArrayList()
    }
}
