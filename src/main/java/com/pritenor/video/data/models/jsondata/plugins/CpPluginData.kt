package com.pritenor.video.data.models.jsondata.plugins

/**
 * Data of the plugin update reply (/api/cp/1/plugin): the content providers' plugins the host
 * should have.
 */
class CpPluginData {
    var plugins: ArrayList<PluginInfo> = ArrayList()
}
