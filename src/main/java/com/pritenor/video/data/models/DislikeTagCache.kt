/*
 * Supplies the list of dislike tags. It prefers JSON saved through SpManager and falls back to the
 * bundled default string array when nothing is saved.
 */
package com.pritenor.video.data.models

import android.content.Context
import android.text.TextUtils
import com.pritenor.video.R
import com.pritenor.video.manager.SpManager
import org.json.JSONObject

class DislikeTagCache(val context: Context) {
    private val spUtil = SpManager(context)

    fun get(): List<String> {
        val jsonData = spUtil.getDislikeTagsJson()
        val tags: MutableList<String> = arrayListOf()
        // Empty or missing saved JSON means the defaults are used; a stored value of
        // {"data":["a","b"]} yields [a, b].
        if (TextUtils.isEmpty(jsonData)) {
            val defaultTagArrays = context.resources.getStringArray(R.array.dislike_default_tags)
            defaultTagArrays.forEach {
                tags.add(it)
            }
        } else {
            val json = JSONObject(jsonData)
            val dataArray = json.getJSONArray("data")
            for (i in 0..dataArray.length() - 1) {
                tags.add(dataArray[i] as String)
            }
        }
        return tags;
    }

    /**
     * Stores the text without checking it, so malformed JSON only fails later in get(); the result
     * is always true.
     */
    fun save(jsonData: String): Boolean {
        spUtil.saveDislikeTagsJson(jsonData)
        return true
    }
}
