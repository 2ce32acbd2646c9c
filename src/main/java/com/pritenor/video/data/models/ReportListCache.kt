/*
 * Supplies report reasons as ReportModel id/tag pairs. They are read from JSON saved through
 * SpManager or, when none is saved, built from two bundled string arrays matched by index.
 */
package com.pritenor.video.data.models

import android.content.Context
import android.text.TextUtils
import com.pritenor.video.R
import com.pritenor.video.manager.SpManager
import org.json.JSONObject

class ReportListCache(val context: Context) {
    private val spUtil = SpManager(context)

    fun get(): List<ReportModel> {
        val jsonData = spUtil.getReportListJson()
        val tags: MutableList<ReportModel> = arrayListOf()
        if (TextUtils.isEmpty(jsonData)) {
            val defaultTagArrays = context.resources.getStringArray(R.array.video_report_default_items)
            val defaultTagIds = context.resources.getStringArray(R.array.video_report_default_items_ids)
            // Items and ids are paired by position, so the ids array must be at least as long as
            // the items array, or get() throws.
            defaultTagArrays.forEachIndexed { index, _ ->
                tags.add(ReportModel(defaultTagIds.get(index), defaultTagArrays.get(index)))
            }
        } else {
            val json = JSONObject(jsonData)
            val dataArray = json.getJSONArray("data")

            for (i in 0..dataArray.length() - 1) {
                // Each element must be an object with string fields id and tag;
                // {"data":[{"id":"3","tag":"Spam"}]} gives ReportModel("3", "Spam").
                val jsonObj = dataArray[i] as JSONObject
                val reportId = jsonObj.getString("id")
                val reportTag = jsonObj.getString("tag")
                tags.add(ReportModel(reportId, reportTag))
            }
        }
        return tags;
    }

    fun save(json: String) {
        spUtil.saveReportListJson(json)
    }
}
