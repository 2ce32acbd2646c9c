/*
 * Fills the head of the detail list from one video chosen at bind time: the one sent with the list
 * if present, otherwise the one passed in. The play count goes through getCountStrFromCount into
 * detail_play_count, and a tap on the author row posts StartToCommunityEvent.
 */
package com.pritenor.video.ui.adapter.videosmall

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.pritenor.video.R
import com.pritenor.video.data.models.jsondata.common.CommonVideo
import com.pritenor.video.events.StartToCommunityEvent
import com.pritenor.video.util.app.postEvent
import com.pritenor.video.util.format.getCountStrFromCount

/**
 * The head of the detail list: the video's title and play count and its author, whose row opens the
 * author page. The video as the backend sent it with the list ([networkVideo]) wins over the one
 * the page was opened with.
 */
class VideoTitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val title = itemView.findViewById<TextView>(R.id.videoDetailTitle)
    private val playCount = itemView.findViewById<TextView>(R.id.videoDetailPlayCount)
    private val authorLayout = itemView.findViewById<View>(R.id.videoDetailAuthorLayout)
    private val authorIcon = itemView.findViewById<ImageView>(R.id.videoDetailAuthorIcon)
    private val authorName = itemView.findViewById<TextView>(R.id.videoDetailAuthorName)

    fun setItems(commonVideo: CommonVideo, networkVideo: CommonVideo?, tabUrl: String) {
        val video = networkVideo ?: commonVideo
        title.text = video.video_title
        playCount.text = itemView.context.getString(R.string.detail_play_count, getCountStrFromCount(video.play_count))
        authorName.text = video.author.name
        Glide.with(itemView.context).load(video.author.poster_url)
                .placeholder(R.color.defaultImageBackColor).into(authorIcon)
        // Captures the video chosen above, so the tap opens the author on screen.
        authorLayout.setOnClickListener { postEvent(StartToCommunityEvent(video.author)) }
    }
}
