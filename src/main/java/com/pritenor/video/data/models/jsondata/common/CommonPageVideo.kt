package com.pritenor.video.data.models.jsondata.common

import java.util.ArrayList

/**
 * One card of a paged list. card_type is "video", "ad", "embed" or "banner"; card_content tells the
 * layout (0 plain, 1 feed ad, 2 top/author card). The card's content is card_data[0].
 */
class CommonPageVideo {
    var card_type: String = ""
    var card_content: Int = 0
    var card_data: ArrayList<CommonVideo> = ArrayList()
    var card_sub_list: ArrayList<CommonPageVideo> = ArrayList()
}
