package com.pritenor.video.data.models.jsondata

/**
 * One content provider; package_url is the package name of its app in the market.
 */
class CpInfo {
    var id: String = ""
    var package_url: String = ""
}
