/*
 * Extends the home list row for subscribe videos. After the base binding, it hides the dislike
 * control and fills the media-time label with how long ago the first card_data entry was created.
 */
package com.pritenor.video.ui.adapter.subscribe

import android.view.View
import android.widget.TextView
import com.pritenor.video.R
import com.pritenor.video.data.models.jsondata.common.CommonPageVideo
import com.pritenor.video.ui.adapter.homelist.HomeItemViewHolder
import com.pritenor.video.util.format.getTimeStrFromSecondTime

class SubscribeVideoViewHolder(itemView: View) : HomeItemViewHolder(itemView) {
    private val videoItemMediaTime by lazy {
        itemView.findViewById<TextView>(R.id.videoItemMediaTime)
    }

    override fun setItems(showItem: CommonPageVideo?, position: Int, tabId: String?, tabUrl: String) {
        super.setItems(showItem, position, tabId, tabUrl)
        llDislikeIcon.visibility = View.GONE

        videoItemMediaTime.visibility = View.VISIBLE
        // Both values are in seconds: if now is 1000 and created_at is 400, the result is 600
        // seconds, which getTimeStrFromSecondTime then formats.
        val currentTime = System.currentTimeMillis() / 1000
        val commonVideoInner = showItem!!.card_data[0]
        val time = currentTime - commonVideoInner.created_at
        videoItemMediaTime.text = getTimeStrFromSecondTime(time)
    }
}
