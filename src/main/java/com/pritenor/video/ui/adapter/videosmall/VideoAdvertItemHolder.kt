/*
 * Shows one banner advert in either the top or the bottom slot of the item view. Both slots are
 * hidden when the banner is null or its ad list is null or empty. The chosen slot gets padding
 * from dimension resources, and then bindAdToView fills it and reports back through
 * AdvertStateListener. Those callbacks are posted to the view and passed on to the
 * ItemChangeListener given to setOnItemChangeListener.
 */
package com.pritenor.video.ui.adapter.videosmall

import android.support.v7.widget.RecyclerView
import android.view.View
import com.pritenor.video.R
import com.pritenor.video.ad.manager.VideoDetailAdManager
import com.pritenor.video.data.models.jsondata.BannerAdvert
import com.pritenor.video.util.AdCardType
import com.pritenor.video.util.AdvertStateListener
import com.pritenor.video.util.bindAdToView
import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.rightPadding
import org.jetbrains.anko.topPadding

class VideoAdvertItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * This is null until setOnItemChangeListener runs. Any advert callback before that is dropped
     * by the safe call.
     */
    private var itemChangeListener: ItemChangeListener? = null

    /**
     * Each slot view is looked up on first access and then cached for the life of the holder.
     */
    private val topAdvertLayout: View by lazy { itemView.findViewById<View>(R.id.top_advert_layout) }
    private val topAdvertItem: View by lazy { itemView.findViewById<View>(R.id.top_advert_item) }
    private val bottomAdvertLayout: View by lazy { itemView.findViewById<View>(R.id.bottom_advert_layout) }
    private val bottomAdvertItem: View by lazy {
        itemView.findViewById<View>(R.id.bottom_advert_item)
    }

    fun setItems(banner: BannerAdvert?, top: Boolean) {
        if (banner == null) {
            topAdvertLayout.visibility = View.GONE
            bottomAdvertLayout.visibility = View.GONE
            return
        }
        val advertList = banner.ad
        if (advertList != null && advertList.size > 0) {
            // getDimension returns pixels as a float, and toInt truncates it, so 12.75 becomes 12.
            // The top dimension pads both vertical sides and the left dimension pads both
            // horizontal sides.
            val topPadding = itemView.context.resources.getDimension(R.dimen.advertTopPadding).toInt()
            val leftPadding = itemView.context.resources.getDimension(R.dimen.advertLeftPadding).toInt()
            val advertItem: View
            // Exactly one slot is made visible. The other is hidden so that a recycled holder
            // never shows both slots.
            if (top) {
                topAdvertLayout.visibility = View.VISIBLE
                bottomAdvertLayout.visibility = View.GONE
                advertItem = topAdvertItem
            } else {
                topAdvertLayout.visibility = View.GONE
                bottomAdvertLayout.visibility = View.VISIBLE
                advertItem = bottomAdvertItem
            }

            advertItem.leftPadding = leftPadding
            advertItem.rightPadding = leftPadding
            advertItem.bottomPadding = topPadding
            advertItem.topPadding = topPadding

            bindAdToView(itemView.context,
                    advertItem,
                    AdCardType.NORMAL,
                    advertList,
                    object : AdvertStateListener {
                        override fun onAdShown() {
                            // This is deferred with post. adapterPosition is read when the
                            // runnable runs and is RecyclerView.NO_POSITION (-1) if the holder is
                            // no longer bound.
                            itemView.post {
                                itemChangeListener?.onItemChanged(adapterPosition)
                            }
                        }

                        override fun onAdDismissed() {
                            itemView.post {
                                // The banner is dropped from the manager before the listener is
                                // told. A rebind caused by that notification then no longer finds
                                // this banner.
                                VideoDetailAdManager.getInstance().removeAd(banner)
                                itemChangeListener?.onItemRemoved(adapterPosition)
                            }
                        }
                    }
            )
        } else {
            // A non-null banner with no ads is treated the same as a null banner.
            topAdvertLayout.visibility = View.GONE
            bottomAdvertLayout.visibility = View.GONE
        }
    }

    /**
     * This replaces any earlier listener; only the most recent one receives callbacks.
     */
    fun setOnItemChangeListener(listener: ItemChangeListener) {
        itemChangeListener = listener
    }
}
