package com.pritenor.video.data.models.jsondata

import java.util.ArrayList

class TabListData {
    var tabs: ArrayList<Tabs>? = null
}
