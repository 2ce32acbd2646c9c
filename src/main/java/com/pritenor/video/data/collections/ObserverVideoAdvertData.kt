/*
 * Mutable holder whose advertInfo starts as a default-constructed VideoDetailAdvertInfo.
 */
package com.pritenor.video.data.collections

import com.pritenor.video.data.models.jsondata.VideoDetailAdvertInfo

/**
 * 保存视频详情页广告所需的相关信息
 */
class ObserverVideoAdvertData {
    var advertInfo = VideoDetailAdvertInfo()
}
