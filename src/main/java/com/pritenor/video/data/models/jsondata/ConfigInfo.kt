/*
 * Wraps a Config payload with its CommonTimes; both fields start as default objects, never null.
 */
package com.pritenor.video.data.models.jsondata

import com.pritenor.video.data.models.jsondata.common.CommonTimes

/**
 * 系统配置信息
 */
class ConfigInfo {
    var data: Config = Config()
    var times: CommonTimes = CommonTimes()
}
