/*
 * Wraps a SearchAuthorData payload with its CommonTimes, both created as default objects.
 */
package com.pritenor.video.data.models.jsondata

import com.pritenor.video.data.models.jsondata.common.CommonTimes

class SearchAuthor {
    var times: CommonTimes = CommonTimes()
    var data: SearchAuthorData = SearchAuthorData()
}
