package com.pritenor.video.data.models.jsondata

import java.util.ArrayList

/**
 * A page of my subscriptions.
 */
class SubscribeData {
    var page_data: ArrayList<SubscribePageData> = ArrayList()
}
