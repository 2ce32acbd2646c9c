/*
 * Stores video history as SabresObject records. Each record holds a video id, a last position, the
 * video info as a JSON string and a last-update timestamp. The companion helpers build, update or
 * delete records, and every write goes through the background save or delete calls. The query
 * property builds a SabresQuery for this class. The typed properties map directly to put and get
 * calls on the column-name constants.
 */
package com.pritenor.video.data.db

import com.pritenor.video.data.models.CommonVideoHistory
import com.pritenor.video.util.MJson
import com.sabres.SabresObject
import com.sabres.SabresQuery

class DbHistory : SabresObject() {
    companion object {
        val VIDEO_ID = "video_id"
        val LAST_UPDATE = "last_update"
        val LAST_POSITION = "last_position"
        val VIDEO_INFO = "video_info"

        val query: SabresQuery<DbHistory>
            get() = SabresQuery.getQuery(DbHistory::class.java)

        fun saveHistory(video: CommonVideoHistory) {
            val commonVideo = video.commonVideo
            // commonVideo must be non-null, because the !! throws NullPointerException otherwise.
            val videoId = commonVideo!!.video_id
            var dbHistory = DbHistory()
            dbHistory.videoId = videoId
            dbHistory.lastPosition = video.lastPosition
            // This serializes only the inner commonVideo, while saveHistoryList serializes the
            // whole history entry.
            val videoInfo = MJson.getInstance().toGson(commonVideo)
            dbHistory.videoInfo = videoInfo
            dbHistory.lastUpdate = System.currentTimeMillis()
            dbHistory.saveInBackground()
        }

        fun saveHistoryList(videoList: ArrayList<CommonVideoHistory>) {
            val list = ArrayList<DbHistory>()
            for (video in videoList) {
                val commonVideo = video.commonVideo
                val videoId = commonVideo!!.video_id
                var dbHistory = DbHistory()
                dbHistory.videoId = videoId
                val videoInfo = MJson.getInstance().toGson(video)
                dbHistory.videoInfo = videoInfo
                dbHistory.lastUpdate = System.currentTimeMillis()
                list.add(dbHistory)
                // Each record is saved here and also collected into list, which
                // saveAllInBackground saves after the loop.
                dbHistory.saveInBackground()
            }
            SabresObject.saveAllInBackground(list)
        }
        /**
         * Only the position and timestamp change on the existing record, so videoId and videoInfo
         * stay as stored.
         */
        fun updateHistory(video: CommonVideoHistory, dbHistory: DbHistory) {
            dbHistory.lastPosition = video.lastPosition
            dbHistory.lastUpdate = System.currentTimeMillis()
            dbHistory.saveInBackground()
        }


        fun deleteHistory(dbHistory: DbHistory) {
            dbHistory.deleteInBackground()
        }

    }

    var videoId: String
        get() = getString(VIDEO_ID)
        set(videoId) = put(VIDEO_ID, videoId)

    /**
     * Epoch milliseconds, set by the companion helpers from System.currentTimeMillis.
     */
    var lastUpdate: Long
        get() = getLong(LAST_UPDATE)
        set(lastUpdate) = put(LAST_UPDATE, lastUpdate)
    var lastPosition: Int
        get() = getInt(LAST_POSITION)
        set(lastPosition) = put(LAST_POSITION, lastPosition)
    var videoInfo: String
        get() = getString(VIDEO_INFO)
        set(videoInfo) = put(VIDEO_INFO, videoInfo)
}
