package com.pritenor.video.data.models.jsondata.plugins

/**
 * One content provider's plugin: cp is its identify (the provider's id), version the release, url
 * where its package is downloaded and size the package's length in bytes (0 = unknown).
 */
class PluginInfo {
    var cp: String = ""
    var name: String = ""
    var version: Int = 0
    var url: String = ""
    var size: Long = 0L
}
