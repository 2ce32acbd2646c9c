/*
 * Groups one author with a list of page videos; both fields start as empty instances.
 */
package com.pritenor.video.data.models.jsondata.subscribe

import com.pritenor.video.data.models.jsondata.common.CommonAuthor
import com.pritenor.video.data.models.jsondata.common.CommonPageVideo

import java.util.ArrayList

class SubscribeSuggestDataList {
    var author = CommonAuthor()
    var videos = ArrayList<CommonPageVideo>()
}
