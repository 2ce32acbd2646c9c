/*
 * Caches pages of video cards per tab in a local Sabres table, one row per card holding the tab,
 * video id, a sort index and the card serialized to JSON. saveHotVideoList counts the tab's rows
 * first. A refresh trims the table and then prepends rows; a load-more appends only into the free
 * slots below the cap from AppConfig.countCache.count(). Each step runs inside the callback of the
 * previous background query, so the order is count, then delete, then look up the edge index, then
 * save. Header rows get indices below the current minimum and tail rows get indices above the
 * current maximum.
 */
package com.pritenor.video.data.db

import app.log.AppLogger
import com.pritenor.video.AppConfig
import com.pritenor.video.data.models.jsondata.VideoList
import com.pritenor.video.data.models.jsondata.common.CommonPageVideo
import com.pritenor.video.util.MJson
import com.sabres.SabresException
import com.sabres.SabresObject
import com.sabres.SabresQuery
import com.sabres.CountCallback
import com.sabres.DeleteCallback
import com.sabres.FindCallback

/**
 * description: 视频列表数据库实体类
 */
class DbVideoList : SabresObject() {
    /**
     * 频道标记
     */
    fun setTabId(tabId: String) {
        put(TAB_ID, tabId)
    }
    fun getTabId(): String {
        return getString(TAB_ID)
    }

    /**
     * 视频id
     */
    fun setVideoId(videoId: String) {
        put(VIDEO_ID, videoId)
    }
    fun getVideoId(): String {
        return getString(VIDEO_ID)
    }

    /**
     * 视频列表索引
     */
    fun setVideoIndex(videoIndex: Long) {
        put(VIDEO_INDEX, videoIndex)
    }
    fun getVideoIndex(): Long {
        return getLong(VIDEO_INDEX)
    }

    /**
     * 视频json数据
     */
    fun setVideoInfo(videoInfo: String) {
        put(VIDEO_INFO, videoInfo)
    }
    fun getVideoInfo(): String {
        return getString(VIDEO_INFO)
    }

    companion object {

        /**
         * Column keys shared by the accessors above and by every query filter and sort below.
         */
        val TAB_ID: String = "tab_id"
        val VIDEO_ID: String = "video_id"
        val VIDEO_INDEX: String = "video_index"
        val VIDEO_INFO: String = "video_info"

        /**
         * Returns a fresh query on each call, so each step starts without earlier filters.
         */
        fun getQuery(): SabresQuery<DbVideoList> {
            return SabresQuery.getQuery(DbVideoList::class.java)
        }
        /**
         * 缓存云端数据
         */
        fun saveHotVideoList(videoList: VideoList, tabId: String, addHeader: Boolean) {
            // data is force-unwrapped, so a missing data block throws, while a null page_data
            // simply saves nothing.
            val pageData = videoList.data!!.page_data
            if (pageData == null) { return }
            // The count error e is not checked, and count!! throws if the count comes back null.
            getQuery().whereEqualTo(TAB_ID, tabId)
                .countInBackground(CountCallback { count, e ->
                    if (addHeader) {
                        //最新数据
                        //先计算是否需要删除历史数据
                        val needSize = count!! + pageData.size - AppConfig.countCache.count()
                        // Deletion sorts by descending index, so it drops the highest-index rows,
                        // which are the ones furthest from newly prepended rows.
                        if (needSize > 0L) {
                            //删除历史数据
                            getQuery().whereEqualTo(TAB_ID, tabId).orderByDescending(DbVideoList.VIDEO_INDEX).setLimit(needSize.toInt())
                                .findInBackground(FindCallback<DbVideoList> { list, e1 ->
                                    SabresObject.deleteAllInBackground(list, DeleteCallback {
                                        //再执行插入
                                        doSaveHotVideoListHeader(tabId, pageData)
                                    })
                                })
                        } else {
                            //执行插入
                            doSaveHotVideoListHeader(tabId, pageData)
                        }
                    } else {
                        //下拉加载
                        //计算剩余可插入的条数(比如：10个数据，只需要插入3条)
                        val needSize = AppConfig.countCache.count() - count!!
                        // When the tab is already full, a load-more page is dropped without saving
                        // anything.
                        if (needSize > 0L) {
                            doSaveHotVideoListTail(tabId, pageData, needSize.toInt())
                        }
                    }
                })
        }
        /**
         * Reads the single lowest-index row for the tab so that new rows can be placed before it.
         */
        private fun doSaveHotVideoListHeader(tabId: String, pageData: List<CommonPageVideo>) {
            getQuery().whereEqualTo(TAB_ID, tabId).orderByAscending(DbVideoList.VIDEO_INDEX).setLimit(1)
                .findInBackground(FindCallback<DbVideoList> { videoList: MutableList<DbVideoList>?, e: SabresException? ->
                if (e == null) {
                    //查询当前最小的index
                    //插入新数据
                    var initIndex: Long = 0
                    // Example: a lowest index of 100 and a page of 10 give initIndex 80, so the
                    // new rows take 80..89 and 90..99 stay unused. An empty tab starts at 0.
                    if (videoList != null && videoList.size == 1) {
                        //在前面补，多预留两位
                        initIndex = videoList[0].getVideoIndex() - pageData.size * 2
                    }
                    var addList = ArrayList<DbVideoList>()
                    for (i in 0 .. pageData.size - 1) {
                        val value = pageData[i]
                        // Only "video" cards are stored, but skipped entries still use up their
                        // position i, so stored indices can have gaps.
                        if ("video" == value.card_type) {
                            // Only the first card_data entry supplies video_id. The whole page
                            // entry is stored as videoInfo.
                            val item = value.card_data[0]
                            val dbVideoList = DbVideoList()
                            dbVideoList.setTabId(tabId)
                            dbVideoList.setVideoId(item.video_id)
                            val gson = MJson.getInstance()
                            dbVideoList.setVideoInfo(gson.toGson(pageData[i]))
                            dbVideoList.setVideoIndex(initIndex + i)
                            addList.add(dbVideoList)
                        }
                    }
                    // The save is not awaited, so the log below reports how many rows were queued,
                    // not how many were confirmed saved.
                    SabresObject.saveAllInBackground(addList)
                    AppLogger.log("###:执行热启动插入数据tabId:" + tabId + ", 插入数据条数:" + addList.size)
                }
            })
        }
        /**
         * countResult is the number of free slots. addCount limits it to the page length so that
         * pageData[i] stays in range.
         */
        private fun doSaveHotVideoListTail(tabId: String, pageData: List<CommonPageVideo>, countResult: Int) {
            //剩余足够的空间，直接插入
            var addCount = countResult
            if (pageData.size < countResult) {
                addCount = pageData.size
            }
            getQuery().whereEqualTo(TAB_ID, tabId).orderByDescending(DbVideoList.VIDEO_INDEX).setLimit(1)
                .findInBackground(FindCallback<DbVideoList> { videoList: MutableList<DbVideoList>?, e: SabresException? ->
                    if (e == null) {
                        //查询当前最大的index
                        //插入新数据
                        var initIndex: Long = 0
                        if (videoList != null && videoList.size == 1) {
                            // Example: a highest stored index of 40 makes the new rows start at
                            // 41. An empty tab starts at 0.
                            initIndex = videoList[0].getVideoIndex() + 1
                        }

                        var addList = ArrayList<DbVideoList>()
                        // Only the first addCount entries are checked, so non-video entries among
                        // them leave fewer rows saved than there are free slots.
                        for (i in 0 .. addCount - 1) {
                            val value = pageData[i]
                            if ("video" == value.card_type) {
                                val item = value.card_data[0]
                                val dbVideoList = DbVideoList()
                                dbVideoList.setTabId(tabId)
                                dbVideoList.setVideoId(item.video_id)
                                val gson = MJson.getInstance()
                                dbVideoList.setVideoInfo(gson.toGson(pageData[i]))
                                dbVideoList.setVideoIndex(initIndex + i)
                                addList.add(dbVideoList)
                            }
                        }
                        SabresObject.saveAllInBackground(addList)
                        AppLogger.log("###:执行热启动插入数据tabId:" + tabId + ", 插入数据条数:" + addList.size)
                    }
                })
        }

    }
}
