/*
 * Every factory returns a fresh LinkedHashMap, so parameters keep the order they were put in and
 * no two callers share a map. withSignMap and commonParams add nothing either.
 */
package com.pritenor.video.data.api

/**
 * New, empty request parameter maps. The device and user parameters are added to every request
 * by the client (DeviceInfo), so the maps start empty; the callers know them under these names.
 */
object APIMap {
    fun newParamMap(): MutableMap<String, String> = LinkedHashMap()

    fun newParamsMap(): MutableMap<String, String> = newParamMap()

    fun createMap(): MutableMap<String, String> = newParamMap()

    fun createParams(): MutableMap<String, String> = newParamMap()

    fun commonParams(): MutableMap<String, String> = newParamMap()

    fun withSignMap(): MutableMap<String, String> = newParamMap()
}
