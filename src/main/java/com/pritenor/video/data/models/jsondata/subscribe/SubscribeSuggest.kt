/*
 * Pairs response timing with suggestion data, each preset to an empty instance.
 */
package com.pritenor.video.data.models.jsondata.subscribe

import com.pritenor.video.data.models.jsondata.common.CommonTimes

class SubscribeSuggest {
    var times: CommonTimes = CommonTimes()
    var data: SubscribeSuggestData = SubscribeSuggestData()
}
