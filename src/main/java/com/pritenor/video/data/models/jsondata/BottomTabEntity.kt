package com.pritenor.video.data.models.jsondata

import java.util.ArrayList

/**
 * The bottom tabs sent by the server; data stays null when the reply has none.
 */
class BottomTabEntity {
    var data: ArrayList<BottomTabItem>? = null
}
