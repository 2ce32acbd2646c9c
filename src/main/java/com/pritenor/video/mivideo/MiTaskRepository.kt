/*
 * Packs one task record into query parameters and sends them as a GET through MiClient, returning
 * the response observable.
 */
package com.pritenor.video.mivideo

import org.json.JSONObject
import rx.Observable
import java.util.HashMap
import java.util.UUID

class MiTaskRepository(private val miClient: MiClient)
{
    fun recordTask(taskType: String,  vid: String, data:String) : Observable<JSONObject>
    {
        val params: MutableMap<String, String> = HashMap()

        params["task_type"] = taskType
        params["entity"] = vid
        params["data"] = data
        // A fresh UUID on each call, so identical records still send differing parameters.
        params["random_key"] = UUID.randomUUID().toString()
        return miClient.doGetRequest(MiClient.SCORE_TASK_URL, params)
    }
}
