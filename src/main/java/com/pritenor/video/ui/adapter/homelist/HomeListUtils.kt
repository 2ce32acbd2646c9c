/*
 * Helpers for a CommonVideo. One builds an ordered map from the repository's dislike tag keys to
 * display text. The other packs the video's stat fields into a JSONObject for statistics.
 */
package com.pritenor.video.ui.adapter.homelist

import com.pritenor.video.R
import com.pritenor.video.data.models.jsondata.common.CommonVideo
import com.pritenor.video.data.repositories.VideoRepository
import org.json.JSONObject

fun getDislikeTags(commonVideo: CommonVideo, videoRepository: VideoRepository): LinkedHashMap<String, String> {
    // LinkedHashMap keeps the repository's key order, so the returned tags follow it.
    return with(LinkedHashMap<String, String>()) {
        for (tag in videoRepository.getDislikeTagKeys()) {
            // "$category" and "$author" tags are replaced by a readable text for this video
            if (tag.startsWith("\$category")) {
                // A category tag is dropped when the video has no category, and only the first
                // category is shown.
                if (commonVideo.category != null && commonVideo.category!!.isNotEmpty()) {
                    put(tag, videoRepository.getContext().getString(R.string.dislike_catalogue, commonVideo.category!![0]))
                }
            } else if (tag.startsWith("\$author")) {
                // With no author, the author tag is left out of the map entirely.
                if (commonVideo.author != null) put(tag, videoRepository.getContext().getString(R.string.dislike_author, commonVideo.author.name))
            } else {
                // Any other tag is its own display text, for example "boring" maps to "boring".
                put(tag, tag)
            }
        }
        this
    }
}

fun getStatisticExt(commonVideo: CommonVideo?): JSONObject? {
    // A null video gives null rather than an empty object.
    commonVideo ?: return null
    with(JSONObject()) {
        commonVideo.stat.run {
            // On org.json, putting a null value removes the key, so any null stat field is missing
            // from the result.
            this@with.put("vid", vid)
            this@with.put("eid", eid)
            this@with.put("type", type)
            this@with.put("display_type", display_type)
            this@with.put("category", category)
            this@with.put("position", position)
            this@with.put("trace_id", trace_id)
            // Quality videos report the literal "quality" instead of their play URL.
            this@with.put("url", if (isQuality) "quality" else commonVideo.play_url)
        }
        return this
    }
}
