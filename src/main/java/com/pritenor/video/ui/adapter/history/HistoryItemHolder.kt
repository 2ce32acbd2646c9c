/*
 * Fills one VideoCard row from a CommonVideoHistory entry and makes the row start playback when
 * tapped. The row's views are looked up lazily on first use and reused afterward. setItems sets
 * the spacer, thumbnail, duration, title and author, then installs a click listener that posts a
 * PlayVideoEvent carrying the video, sender, row position and tab URL.
 */
package com.pritenor.video.ui.adapter.history

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.pritenor.video.R
import com.pritenor.video.data.models.CommonVideoHistory
import com.pritenor.video.data.models.params.VideoInfoParams
import com.pritenor.video.events.PlayVideoEvent
import com.pritenor.video.util.app.postEvent
import com.pritenor.video.util.format.changeSecondTime2Str
import org.jetbrains.anko.onClick

class HistoryItemHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
    private val topPaddingView by lazy {
        itemView.findViewById<View>(R.id.topPaddingView)
    }
    private val videoItemImage by lazy {
        itemView.findViewById<ImageView>(R.id.videoItemImage)
    }
    private val videoItemDuration by lazy {
        itemView.findViewById<TextView>(R.id.videoItemDuration)
    }
    private val videoItemTitle by lazy {
        itemView.findViewById<TextView>(R.id.videoItemTitle)
    }
    private val videoItemPlayCount by lazy {
        itemView.findViewById<TextView>(R.id.videoItemPlayCount)
    }
    private val videoItemPlayCountHint by lazy {
        itemView.findViewById<TextView>(R.id.videoItemPlayCountHint)
    }

    fun setItems(items: CommonVideoHistory,position: Int,senderFrom: String,tabUrl: String) {
        // Only the first row shows the top spacer; setting GONE elsewhere matters because holders
        // are recycled between positions.
        if (position == 0) {
            topPaddingView.visibility = View.VISIBLE
        } else {
            topPaddingView.visibility = View.GONE
        }
        // The thumbnail loads with a 600 ms cross-fade at low priority, and the resized result is
        // kept in the disk cache.
        Glide.with(itemView.context)
                .load(items.commonVideo!!.video_image)
                .crossFade(600)
                .priority(Priority.LOW)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into(videoItemImage)

        // Each of these reads commonVideo with !!, so an entry without a video throws here.
        videoItemDuration.text = changeSecondTime2Str(items.commonVideo!!.video_duration)
        videoItemTitle.text = items.commonVideo!!.video_title
        videoItemPlayCount.text = items.commonVideo!!.author.name
        videoItemPlayCountHint.visibility = View.GONE

        // Setting the listener on every bind replaces the one from the row's previous use; the
        // position sent is the one given at this bind.
        itemView.onClick {
            run {
                val videoInfoParams = VideoInfoParams()
                videoInfoParams.commonVideo = items.commonVideo
                videoInfoParams.senderFrom = senderFrom
                videoInfoParams.senderFromPosition = position
                postEvent(PlayVideoEvent(videoInfoParams, tabUrl))
            }
        }
    }
}
