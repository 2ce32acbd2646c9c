/*
 * Turns a JSON response into a CollectList by turning it back into a string and handing it to
 * Gson. Because it is a Func1, it can be passed straight to Observable.map.
 */
package com.pritenor.video.data.repositories

import com.pritenor.video.data.models.jsondata.CollectList
import com.pritenor.video.util.GsonHelper

import org.json.JSONObject

import rx.functions.Func1

object CollectListMapper : Func1<JSONObject, CollectList> {

    fun parse(jsonObject: JSONObject) : CollectList {
        return GsonHelper.getInstance().fromJson(jsonObject.toString(), CollectList::class.java)
    }

    override fun call(jsonObject: JSONObject): CollectList {
        return parse(jsonObject)
    }
}
