/*
 * Subclass that only renames NewsCommentAdapter's calls for the likes screen, so the counts still
 * have to be set before the data arrives.
 */
package com.pritenor.video.ui.adapter.news

import android.content.Context
import com.pritenor.video.data.models.jsondata.news.NewsComment

/**
 * The likes of my comments, in the same rows as the replies: who liked which comment of mine.
 */
class NewsLikeAdapter(context: Context, tabUrl: String) : NewsCommentAdapter(context, tabUrl) {

    fun setMessageCounts(unreadCount: Int, totalCount: Int) = setReplyCount(unreadCount, totalCount)

    fun setNewData(list: ArrayList<NewsComment>) = refreshData(list)

    fun addData(list: ArrayList<NewsComment>) = appendData(list)
}
