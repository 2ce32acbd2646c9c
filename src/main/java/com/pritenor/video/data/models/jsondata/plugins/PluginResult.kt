/*
 * Pairs response timing with a plugin payload, each preset to an empty instance.
 */
package com.pritenor.video.data.models.jsondata.plugins

import com.pritenor.video.data.models.jsondata.common.CommonTimes

class PluginResult {
    var times: CommonTimes = CommonTimes()
    var data: CpPluginData = CpPluginData()
}
