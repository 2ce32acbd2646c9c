/*
 * Turns a JSON response into a CommunityList by turning it back into a string for Gson. As a
 * Func1, it plugs directly into Observable.map.
 */
package com.pritenor.video.data.repositories

import com.pritenor.video.data.models.jsondata.CommunityList
import com.pritenor.video.util.GsonHelper

import org.json.JSONObject

import rx.functions.Func1

object CommunityListMapper : Func1<JSONObject, CommunityList> {

    fun parse(jsonObject: JSONObject) : CommunityList {
        return GsonHelper.getInstance().fromJson(jsonObject.toString(), CommunityList::class.java)
    }

    override fun call(jsonObject: JSONObject): CommunityList {
        return parse(jsonObject)
    }
}
