/*
 * Builds dataList, one BannerAdvert per ad position, from a JSON response. The JSON constructor
 * picks one ad section and passes it to parseData, which maps each position in detail to a tag and
 * turns that tag's array under ad into CommonAdvert items.
 */
package com.pritenor.video.data.models.jsondata

import com.pritenor.video.data.models.jsondata.common.CommonAdvert
import com.pritenor.video.util.GsonHelper
import java.util.ArrayList
import org.json.JSONObject

/**
 * 视频详情广告信息
 */
class VideoDetailAdvertInfo() {
    /** banner广告数据 */
    var dataList = ArrayList<BannerAdvert>()


    constructor(jsonObj: JSONObject) : this() {
        if (jsonObj.has("data")) {
            val data = jsonObj.optJSONObject("data")
            if (data.has("banner_ad")) {
                // banner_ad wins when both keys are present; card_ad is read only as a fallback.
                parseData(data, "banner_ad")
            } else if (data.has("card_ad")) {
                parseData(data, "card_ad")
            }
        }
    }

    /**
     * 解析内容
     */
    private fun parseData(data: JSONObject, bannerName : String) {
        var banner = data.optJSONObject(bannerName)
        if (banner.has("detail") && banner.has("ad")) {
            val detail = banner.optJSONObject("detail")
            val ad = banner.optJSONObject("ad")
            // Keys of detail are positions and values are tags, e.g. {"3":"x"} with ad.x holding
            // two items yields one BannerAdvert at position 3 with two ads.
            for (position in detail.keys()) {
                val tag = detail.optString(position)

                if (ad.has(tag)) { // 如果含有该标签的数据
                    val bannerAdvert = BannerAdvert()
                    bannerAdvert.position = Integer.parseInt(position)

                    val array = ad.optJSONArray(tag)
                    var i = 0
                    while (i < array.length()) {
                        val adItem = array.optJSONObject(i)
                        val commonAdvert = GsonHelper.getInstance().fromJson(adItem.toString(), CommonAdvert::class.java)

                        // Each advert keeps the tag it was found under.
                        commonAdvert.tag = tag

                        bannerAdvert.ad.add(commonAdvert)
                        i++
                    }
                    // A tag whose array is empty adds no entry.
                    if (i > 0) {
                        dataList.add(bannerAdvert)
                    }
                }
            }
        }
    }
}
