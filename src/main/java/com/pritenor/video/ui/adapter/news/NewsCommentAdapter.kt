/*
 * Adapter over a KRefreshListAdapter list of NewsComment rows. Each row is drawn by
 * NewsCommentViewHolder, which also receives the current unread and total counts. setReplyCount
 * only stores the counts and sends no notification, so rows already bound keep the old counts
 * until they are bound again. Setting the counts before refreshData or appendData makes the new
 * rows use them.
 */
package com.pritenor.video.ui.adapter.news

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.pritenor.video.R
import com.pritenor.video.data.models.jsondata.news.NewsComment
import com.pritenor.video.ui.adapter.KRefreshListAdapter

/**
 * The replies to my comments, newest first; the first unreadCount rows are unread, and the row
 * after them heads the earlier ones. Rows act in the screen [tabUrl].
 */
open class NewsCommentAdapter(val context: Context, val tabUrl: String) : KRefreshListAdapter<NewsComment>() {
    /**
     * Stored until the next setReplyCount; both start at 0.
     */
    private var unreadCount = 0
    private var totalCount = 0

    fun setReplyCount(unreadCount: Int, totalCount: Int) {
        this.unreadCount = unreadCount
        this.totalCount = totalCount
    }

    /**
     * refreshData hands the list to addHeaderItems, and appendData hands it to addFooterItems.
     */
    fun refreshData(list: ArrayList<NewsComment>) = addHeaderItems(list)

    fun appendData(list: ArrayList<NewsComment>) = addFooterItems(list)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            NewsCommentViewHolder(LayoutInflater.from(context).inflate(R.layout.news_comment_item, parent, false))

    /**
     * Each row receives its position and both counts, and the holder uses them to lay itself out.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as NewsCommentViewHolder).setItems(dataList[position], position, unreadCount, totalCount, tabUrl)
    }
}
