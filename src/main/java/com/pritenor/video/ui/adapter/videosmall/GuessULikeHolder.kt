/*
 * Binds a header row for a video card. It takes its title and "more" texts from the first banner
 * of the first card. It makes the "more" row record a statistic and post advert and home refresh
 * events when clicked. It hides that row when the hosting activity is PlayActivity and shows it
 * otherwise.
 */
package com.pritenor.video.ui.adapter.videosmall

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.pritenor.video.PlayActivity
import com.pritenor.video.R
import com.pritenor.video.data.models.jsondata.common.CommonPageVideo
import com.pritenor.video.events.RefreshAdvertEvent
import com.pritenor.video.events.RefreshHomeEvent
import com.pritenor.video.ext.statistics
import com.pritenor.video.util.app.postEvent
import org.jetbrains.anko.onClick

class GuessULikeHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val tvTitle: TextView = itemView.findViewById<TextView>(R.id.tv_guess_like_title)

    private val tvClickMore: TextView = itemView.findViewById<TextView>(R.id.tv_guess_like_more)

    private val llGuessULikeMore: LinearLayout = itemView.findViewById<LinearLayout>(R.id.ll_guess_like_more)

    fun setItem(commonPageVideo: CommonPageVideo) {
        // Expects card_data to start with a video that has at least one banner; anything else
        // throws here.
        val commonBanner = commonPageVideo.card_data[0].banner[0]
        // TextUtils.isEmpty is true for null as well as "". In either case the TextView keeps what
        // it already shows, which for a recycled holder can be text from an earlier bind.
        if (!TextUtils.isEmpty(commonBanner.text_left)) {
            tvTitle.text = commonBanner.text_left
        }

        if (!TextUtils.isEmpty(commonBanner.text_right)) {
            tvClickMore.text = commonBanner.text_right
        }
        // Anko's onClick sets the view's single click listener, so binding the same holder again
        // replaces the handler instead of adding another.
        llGuessULikeMore.onClick {
            itemView.context.statistics("guess_u_like_more_click", category = "video")
            // Both events carry an empty string. The advert refresh is posted before the home
            // refresh.
            postEvent(RefreshAdvertEvent(""))
            postEvent(RefreshHomeEvent(""))
        }

        // The "more" entry is hidden while on the play screen
        if ((itemView.context as Activity) is PlayActivity) {
            // This branch is reached only inside PlayActivity. The cast above needs the item
            // view's context to be an Activity and throws ClassCastException for any other
            // context.
            llGuessULikeMore.visibility = View.GONE
        } else {
            llGuessULikeMore.visibility = View.VISIBLE
        }
    }
}
