/*
 * Keeps a history of watched videos as DbHistory rows in a local Sabres table, doing every query
 * in the background and acting in its callbacks. A save looks up the row for the video id, then
 * either updates it or, when there is none, trims the table to its 99 most recently updated rows
 * and inserts a new one. The per-context `saving` map is filled before the look-up and emptied
 * when the write is made, so saves of one video that overlap end in a single write of the newest
 * entry. The read methods wrap their queries in Observables that emit exactly one value and then
 * complete, falling back to an empty list or 0 on error or no match.
 */
package com.pritenor.video.data.repositories

import android.content.Context
import android.util.Log
import com.pritenor.video.data.db.DbHistory
import com.pritenor.video.data.models.CommonVideoHistory
import com.pritenor.video.data.models.jsondata.common.CommonVideo
import com.pritenor.video.util.GsonHelper
import com.sabres.SabresException
import com.sabres.SabresObject
import com.sabres.CountCallback
import com.sabres.FindCallback
import java.util.WeakHashMap
import rx.Observable

class HistoryRepository(val appContext: Context) {

    //清空
    fun clearHistory() {
        // Fetches every row and deletes them in one batch; a failed query or an empty table does
        // nothing and reports nothing.
        DbHistory.query.findInBackground(FindCallback<DbHistory> { objects: MutableList<DbHistory>?, e: SabresException? ->
            if (e == null && objects != null) {
                if (objects.size > 0) {
                    SabresObject.deleteAllInBackground(objects)
                }
            }
        })
    }

    //存储
    fun saveHistory(video: CommonVideoHistory) {
        val videoId = video.commonVideo!!.video_id
        // The look-up and the write are separate background steps: a save made meanwhile only
        // leaves its newer entry for this one to write, so no second row is inserted.
        if (saving.put(videoId, video) != null) return
        DbHistory.query.whereEqualTo(DbHistory.VIDEO_ID, video.commonVideo!!.video_id).findInBackground(FindCallback<DbHistory> { mutableList: MutableList<DbHistory>?, e: SabresException? ->
            if (e != null) saving.remove(videoId)
            if (e == null) {
                if (mutableList == null || mutableList.size == 0) {
                    DbHistory.query.countInBackground(CountCallback { count, e ->
                        Log.d("HistoryCollection", "count = " + count)
                        if (count > 99) {
                            DbHistory.query.orderByDescending(DbHistory.LAST_UPDATE).findInBackground(FindCallback<DbHistory> { list, e ->
                                for (i in 0 until count - 99) {
                                    DbHistory.deleteHistory(list[(count - (i + 1)).toInt()])
                                }
                                DbHistory.saveHistory(saving.remove(videoId)!!)
                            })
                        } else {
                            DbHistory.saveHistory(saving.remove(videoId)!!)
                        }
                    })
                } else {
                    // The first matching row is the one updated; any further rows with the same id
                    // are left as they are.
                    DbHistory.updateHistory(saving.remove(videoId)!!, mutableList[0])
                }
            }
        })
    }

    /** [saveHistory] under the name the detail page calls. */
    fun save(video: CommonVideoHistory) = saveHistory(video)

    //读取
    fun loadHistoryData(pageNo: Int, pageSize: Int): Observable<List<CommonVideoHistory>> {
        return Observable.create<List<CommonVideoHistory>> { subscriber ->
            DbHistory.query.orderByDescending(DbHistory.LAST_UPDATE).setSkip((pageNo - 1) * pageSize).setLimit(pageSize).findInBackground(FindCallback<DbHistory> { listDbHistory: MutableList<DbHistory>?, e: SabresException? ->
                if (e == null && listDbHistory != null && listDbHistory.size > 0) {
                    val list = ArrayList<CommonVideoHistory>()
                    for (i in listDbHistory.indices) {
                        // Each row stores its video as JSON in videoInfo, parsed back into a
                        // CommonVideo here.
                        val commonVideoHistory = CommonVideoHistory(GsonHelper.getInstance().fromJson(listDbHistory[i].videoInfo,
                                CommonVideo::class.java))
                        list.add(commonVideoHistory)
                    }
                    subscriber.onNext(list)
                } else {
                    // Errors and empty pages both emit an empty list, so subscribers never receive
                    // onError from this query.
                    subscriber.onNext(ArrayList<CommonVideoHistory>())
                }
                subscriber.onCompleted()
            })
        }
    }


    //获取指定视频剧集的播放进度
    fun getLastPosition(videoId: String): Observable<Int> {
        return Observable.create<Int> { subscriber ->
            DbHistory.query.whereEqualTo(DbHistory.VIDEO_ID, videoId).findInBackground(FindCallback<DbHistory> { listDbHistory: MutableList<DbHistory>?, e: SabresException? ->
                if (e == null && listDbHistory != null && listDbHistory.size > 0) {
                    // Only the first row matching the id is read; 0 is emitted when there is no
                    // match or the query fails.
                    subscriber.onNext(listDbHistory[0].lastPosition)
                } else {
                    subscriber.onNext(0)
                }
                subscriber.onCompleted()
            })
        }
    }

    /** [getLastPosition] under the name the detail page calls. */
    fun playPosition(videoId: String): Observable<Int> = getLastPosition(videoId)

    /** The newest entry of each video whose save is under way (main thread only), per app as its database. */
    private val saving: MutableMap<String, CommonVideoHistory>
        get() = savingByApp.getOrPut(appContext) { HashMap() }

    companion object {
        /**
         * Contexts are weak keys, so a context's pending-save map is dropped once nothing else
         * holds that context.
         */
        private val savingByApp = WeakHashMap<Context, MutableMap<String, CommonVideoHistory>>()
    }
}
