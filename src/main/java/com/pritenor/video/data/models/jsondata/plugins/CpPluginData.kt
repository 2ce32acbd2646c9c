package com.pritenor.video.data.models.jsondata.plugins

/**
 * Data of the plugin update reply (/api/cp/1/plugin); nothing reads it yet.
 */
class CpPluginData
