package com.pritenor.video.data.models.jsondata.subscribe

import java.util.ArrayList

/**
 * Suggested authors, each with some of their videos.
 */
class SubscribeSuggestData {
    var data: ArrayList<SubscribeSuggestDataList> = ArrayList()
}
