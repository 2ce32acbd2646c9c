package com.pritenor.video.data.repositories

import com.pritenor.video.data.models.jsondata.ActionResult
import com.pritenor.video.util.GsonHelper

import org.json.JSONObject

import rx.functions.Func1

/**
 * Reads the reply to a user action: true when data.result is 1.
 */
object ActionResultMapper : Func1<JSONObject, Boolean> {

    fun parse(jsonObject: JSONObject) : ActionResult {
        return GsonHelper.getInstance().fromJson(jsonObject.toString(), ActionResult::class.java)
    }

    override fun call(jsonObject: JSONObject): Boolean {
        return parse(jsonObject).data?.result == 1
    }
}
