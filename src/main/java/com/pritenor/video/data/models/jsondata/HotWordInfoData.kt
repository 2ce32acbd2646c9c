/*
 * Holds the hot word list, which starts empty rather than null.
 */
package com.pritenor.video.data.models.jsondata

import java.util.ArrayList

class HotWordInfoData {
    var hotword : ArrayList<HotWord> = ArrayList<HotWord>()
}
