/*
 * Forwards parsing and serialization to GsonHelper's shared instance. getInstance returns the
 * object itself, so MJson.getInstance().fromJson and MJson.fromJson are the same call.
 */
package com.pritenor.video.util

/**
 * The name some callers use for [GsonHelper]: the same shared Gson, with toGson for toJson.
 */
object MJson {

    fun getInstance(): MJson = this

    /** Parse errors reach the caller, as with GsonHelper.fromJson. */
    fun <T> fromJson(json: String?, clz: Class<T>): T = GsonHelper.getInstance().fromJson(json, clz)

    /** A serialization failure gives "" (see GsonHelper.toJson). */
    fun toGson(source: Any?): String = GsonHelper.getInstance().toJson(source)
}
