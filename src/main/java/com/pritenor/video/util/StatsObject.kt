/*
 * Holds one row's statistics payload. items is a getter that returns the very same list object as
 * videos, so adding through either name is seen through both. tabUrl starts empty until the row
 * holder sets it.
 */
package com.pritenor.video.util

import com.pritenor.video.data.models.jsondata.common.CommonVideo

/**
 * The statistics of one list row, kept as the row view's tag so the list can report the row's
 * videos when it comes on screen: the videos shown in the row (the card and its sub-cards) and
 * the page path they are reported under. The row holders name the videos "videos" or "items";
 * both are the same list.
 */
class StatsObject {
    val videos: ArrayList<CommonVideo> = ArrayList()

    val items: ArrayList<CommonVideo>
        get() = videos

    var tabUrl: String = ""
}
