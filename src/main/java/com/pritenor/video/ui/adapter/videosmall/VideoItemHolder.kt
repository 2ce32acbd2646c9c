/*
 * Binds one list row as a video card, an embed card or an ad card, and wires the row's click,
 * share and dislike actions. setItems is the entry point. It resets the shared views to a default
 * visibility, sets the top padding and the more button, then picks a bind path from card_type.
 * Video cards also query the ad config through bindAdConfig and put a StatsObject on itemView.tag,
 * while ad cards clear that tag. Confirming a dislike reports it to VideoRepository and asks the
 * ItemChangeListener to remove the row at its current adapter position.
 */
package com.pritenor.video.ui.adapter.videosmall

import android.app.Activity
import android.app.Dialog
import android.os.SystemClock
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.GlideDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.github.salomonbrys.kodein.KodeinInjected
import com.github.salomonbrys.kodein.KodeinInjector
import com.github.salomonbrys.kodein.android.appKodein
import com.github.salomonbrys.kodein.instance
import com.pritenor.video.PlayActivity
import com.pritenor.video.R
import com.pritenor.video.analytics.AdTracker
import com.pritenor.video.data.collections.ConfigCollection
import com.pritenor.video.data.models.jsondata.common.CommonPageVideo
import com.pritenor.video.data.models.params.VideoInfoParams
import com.pritenor.video.data.repositories.VideoProxyRepository
import com.pritenor.video.data.repositories.VideoRepository
import com.pritenor.video.events.CreateSingleVideoDetailEvent
import com.pritenor.video.events.PlayVideoEvent
import com.pritenor.video.ext.statistics
import com.pritenor.video.ui.adapter.homelist.HomeItemViewHolder
import com.pritenor.video.ui.adapter.homelist.getDislikeTags
import com.pritenor.video.ui.adapter.homelist.getStatisticExt
import com.pritenor.video.ui.dialog.DislikeSheetDialog
import com.pritenor.video.ui.dialog.ShareSheetDialog
import com.pritenor.video.util.StatsObject
import com.pritenor.video.util.adViewClickListener
import com.pritenor.video.util.getColor
import com.pritenor.video.util.logEmbedClick
import com.pritenor.video.util.logEmbedExpose
import com.pritenor.video.util.app.postEvent
import com.pritenor.video.util.format.getCountStrFromCount
import com.pritenor.video.util.format.changeSecondTime2Str
import org.jetbrains.anko.onClick
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class VideoItemHolder(itemView: View)
    : RecyclerView.ViewHolder(itemView), KodeinInjected {
    /**
     * The three `by instance()` fields below are resolved through this injector, which init fills
     * by calling inject.
     */
    override val injector = KodeinInjector()
    private val configCollection: ConfigCollection by instance()
    private val videoProxyRepository: VideoProxyRepository by instance()
    private val videoRepository: VideoRepository by instance()
    /**
     * Each lazy lookup runs findViewById once, on first access, and then keeps the view. This
     * holds because a holder keeps the same itemView for its whole life.
     */
    private val topPaddingView: View by lazy { itemView.findViewById<View>(R.id.rl_top_padding) }
    private val contentView: View by lazy { itemView.findViewById<View>(R.id.video_detail_content) }
    private val embedViewGroup: View by lazy { itemView.findViewById<View>(R.id.video_detail_content_embed) }
    private val emptyView: View by lazy { itemView.findViewById<View>(R.id.video_detail_empty) }
    private val videoDetailLayout: View by lazy { itemView.findViewById<View>(R.id.video_detail_item) }
    private val videoItemImage: ImageView by lazy { itemView.findViewById<ImageView>(R.id.videoItemImage) }
    private val videoItemDuration: TextView
            by lazy { itemView.findViewById<TextView>(R.id.videoItemDuration) }
    private val videoItemTitle: TextView by
    lazy { itemView.findViewById<TextView>(R.id.videoItemTitle) }
    private val videoItemPlayCount: TextView
            by lazy { itemView.findViewById<TextView>(R.id.videoItemPlayCount) }
    private val videoItemPlayCountHint: TextView
            by lazy { itemView.findViewById<TextView>(R.id.videoItemPlayCountHint) }

    private val videoDetailNoAdLayout: LinearLayout
            by lazy { itemView.findViewById<LinearLayout>(R.id.video_detail_item_no_ad) }
    private val adNoAdTextView: TextView
            by lazy { itemView.findViewById<TextView>(R.id.tv_no_ad) }
    private val adNoImageView: ImageView
            by lazy { itemView.findViewById<ImageView>(R.id.iv_no_ad) }

    private val flClickMore: FrameLayout by lazy { itemView.findViewById<FrameLayout>(R.id.fl_click_more) }

    private val adRbMore: View by lazy { itemView.findViewById<View>(R.id.adRbMore) }
    private val adRbIcon: ImageView by lazy { itemView.findViewById<ImageView>(R.id.adRbIcon) }
    /**
     * If no listener is set, confirming a dislike still reports and records it, but nothing asks
     * the adapter to drop the row.
     */
    private var itemChangeListener: HomeItemViewHolder.ItemChangeListener? = null
    fun setOnItemChangeListener(listener: HomeItemViewHolder.ItemChangeListener) {
        this.itemChangeListener = listener
    }

    init {
        // Uses the app-wide Kodein reached through the item view's context, so repositories are
        // shared rather than per row.
        inject(itemView.context.appKodein())
    }

    // The "no ad" banner is only offered on the first item of the video detail page
    private fun bindAdConfig(position: Int,
                             senderFrom: String,
                             videoId: String) {
        if (position == 0 && "videoDetail" == senderFrom) {
            // The config is fetched on the io scheduler. The result is handled on the main thread
            // because the callback changes view visibility and loads an image.
            configCollection
                    .observeAdConfig(videoId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe ({ adConfInfo ->
                if (adConfInfo?.data == null || adConfInfo.data.ad == null
                        || adConfInfo.data.status == 0) {
                    // Missing data, a missing ad or a status of 0 hides the banner. An error from
                    // the stream hides it too, in the second callback.
                    videoDetailNoAdLayout.visibility = View.GONE
                } else {
                    Glide.with(itemView.context)
                            .load(R.drawable.video_detail_no_ad)
                            .priority(Priority.NORMAL)
                            .diskCacheStrategy(DiskCacheStrategy.RESULT)
                            .into(adNoImageView)
                    videoDetailNoAdLayout.visibility = View.VISIBLE
                    // Tapping the banner goes through adViewClickListener with the advert taken
                    // from the config response.
                    videoDetailNoAdLayout.setOnClickListener(
                            adViewClickListener(
                                    itemView.context,
                                    adConfInfo.data.ad))
                }
            },
                    {
                videoDetailNoAdLayout.visibility = View.GONE
            })
        } else {
            videoDetailNoAdLayout.visibility = View.GONE
        }
    }

    private fun bindEmbedCard(video: CommonPageVideo) {
        // Embed cards swap the normal content for the embed group. setItems restores both
        // visibilities before every bind, so a reused holder starts from the video layout.
        contentView.visibility = View.GONE
        embedViewGroup.visibility = View.VISIBLE
        // setItems calls this only after checking that card_data[0] exists and that its embed list
        // is non-empty.
        val commonEmbed = video.card_data[0].embed[0]
        // These child views are looked up on every embed bind rather than cached like the fields
        // above.
        val embedItemImage = embedViewGroup.findViewById(R.id.embedItemImage) as ImageView
        val embedItemTitle = embedViewGroup.findViewById(R.id.embedItemTitle) as TextView
        val embedItemText = embedViewGroup.findViewById(R.id.embedItemText) as TextView
        val embedItemDuration = embedViewGroup.findViewById(R.id.embedItemDuration) as TextView
        val embedLeftText = embedViewGroup.findViewById<View>(R.id.embedLeftText)
        // The exposure time is stamped at bind time, so each rebind of the same embed overwrites
        // the earlier value.
        commonEmbed.firstExposeTime = System.currentTimeMillis()
        Glide.with(itemView.context)
                .load(commonEmbed.cover)
                .crossFade(600)
                .priority(Priority.LOW)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .listener(object : RequestListener<String, GlideDrawable> {
                    override fun onException(e: Exception?, model: String?,
                                             target: Target<GlideDrawable>?, isFirstResource: Boolean): Boolean {
                        // Returning false leaves Glide to handle the failure as usual. No exposure
                        // is logged when the cover fails to load.
                        return false
                    }

                    override fun onResourceReady(resource: GlideDrawable?,
                                                 model: String?,
                                                 target: Target<GlideDrawable>?,
                                                 isFromMemoryCache: Boolean,
                                                 isFirstResource: Boolean): Boolean {
                        // Exposure is logged only when the cover image is actually ready, so a
                        // bound row whose image never loads is not counted as exposed.
                        logEmbedExpose(itemView.context, commonEmbed, true)
                        return false
                    }
                })
                .into(embedItemImage)
        embedItemTitle.text = commonEmbed.title
        embedItemText.text = commonEmbed.text
        // A time of 0 or below hides the duration label instead of showing a zero length.
        if (commonEmbed.time > 0){
            embedItemDuration.visibility = View.VISIBLE
            embedItemDuration.text = changeSecondTime2Str(commonEmbed.time)
        } else {
            embedItemDuration.visibility = View.GONE
        }

        // Only a hideLeftView of exactly 0 shows the left text. Any other value, such as 1, hides
        // it.
        if (commonEmbed.hideLeftView == 0) {
            embedLeftText.visibility = View.VISIBLE
        } else {
            embedLeftText.visibility = View.GONE
        }

        // A click first logs the embed click, then forwards the same view to the click listener
        // built for the embed's advert.
        embedViewGroup.setOnClickListener {
            logEmbedClick(itemView.context, commonEmbed)
            adViewClickListener(itemView.context,
                    commonEmbed.advert).onClick(it)
        }
    }

    private fun bindVideoCard(video: CommonPageVideo,
                              position: Int,
                              senderFrom: String, tabUrl: String) {
        // The StatsObject carries this one card and the tab URL on itemView.tag. Ad cards set the
        // tag to null, so only video rows carry stats.
        val statsObject = StatsObject()
        // Like the embed path, the exposure time is reset on every bind of the card.
        video.card_data[0].stat.firstExposeTime = System.currentTimeMillis()
        statsObject.items.add(video.card_data[0])
        statsObject.tabUrl = tabUrl
        itemView.tag = statsObject

        Glide.with(itemView.context)
                .load(video.card_data[0].video_image)
                .crossFade(600)
                .priority(Priority.LOW)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into(videoItemImage)

        videoItemDuration.text = changeSecondTime2Str(video.card_data[0].video_duration)
        videoItemTitle.text = video.card_data[0].video_title
        videoItemPlayCount.text = getCountStrFromCount(video.card_data[0].play_count)
        // The hint is shown again here because bindAdCard hides it on a reused holder.
        videoItemPlayCountHint.visibility = View.VISIBLE

        // Both branches build the same params. Inside PlayActivity the row posts
        // CreateSingleVideoDetailEvent, and elsewhere it posts PlayVideoEvent. The item view's
        // context is assumed to be an Activity.
        videoDetailLayout.onClick {
            if ((itemView.context as Activity) is PlayActivity) {
                val videoInfoParams = VideoInfoParams()
                videoInfoParams.commonVideo = video.card_data[0]
                videoInfoParams.senderFrom = senderFrom
                videoInfoParams.senderFromPosition = position
                postEvent(CreateSingleVideoDetailEvent(videoInfoParams, tabUrl))
            } else {
                val videoInfoParams = VideoInfoParams()
                videoInfoParams.commonVideo = video.card_data[0]
                videoInfoParams.senderFrom = senderFrom
                videoInfoParams.senderFromPosition = position
                postEvent(PlayVideoEvent(videoInfoParams, tabUrl))
            }
        }

        // Highlight the item that is currently playing on the detail page
        if (videoProxyRepository.getPosition() == position &&
                "videoDetail" == senderFrom) {
            // Both colours are set explicitly on each bind, so a highlight from a previous
            // position does not stay on a reused holder.
            videoItemTitle.setTextColor(getColor(itemView.context, R.color.themeColor))
        } else {
            videoItemTitle.setTextColor(getColor(itemView.context, R.color.videoDetailTitleColor))
        }
    }

    private fun bindAdCard(video: CommonPageVideo) {
        // The card is filled only when its type is "ad" and both card_data and its ad list are
        // non-empty.
        if ("ad" == video.card_type && video.card_data.size > 0 && video.card_data[0].ad.size > 0) {
            val advert = video.card_data[0].ad[0]

            // Ads have no length, so the duration text from a previous video bind is cleared.
            videoItemDuration.text = ""
            videoItemTitle.text = advert.title
            videoItemPlayCount.text = advert.subtitle
            videoItemPlayCountHint.visibility = View.GONE

            // The row click opens the advert, replacing any click handler a previous bind set on
            // the layout.
            videoDetailLayout.setOnClickListener(adViewClickListener(itemView.context, advert))

            // This overrides setItems, which shows the more button on the detail page. Ad rows
            // never offer share or dislike.
            flClickMore.visibility = View.GONE

            AdTracker.bindAdvert(advert)

            // The uptime clock is monotonic, so the start time passed with the advert to
            // ImageLoadListener cannot jump with wall-clock changes.
            val startTimeInMills = SystemClock.uptimeMillis()

            Glide.with(itemView.context)
                    .load(advert.image_url)
                    .placeholder(R.color.defaultImageBackColor)
                    .priority(Priority.IMMEDIATE)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .listener(ImageLoadListener(advert, startTimeInMills))
                    .into(videoItemImage)

            // The bottom corner badge appears only when the advert gives a non-empty corner_bottom
            // URL.
            if (!TextUtils.isEmpty(advert.corner_bottom)) {
                adRbMore.visibility = View.VISIBLE
                Glide.with(itemView.context)
                        .load(advert.corner_bottom)
                        .priority(Priority.HIGH)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(adRbIcon)
            } else {
                adRbMore.visibility = View.GONE
            }
        }
        // Runs for every card that reaches bindAdCard, including ones that failed the guard above,
        // so none of them keeps a StatsObject tag.
        itemView.tag = null
    }

    private fun showDislikeDialog(video: CommonPageVideo) {
        // A new dialog is built on each request, with the item view's context assumed to be an
        // Activity.
        val dislikeDialog = DislikeSheetDialog(itemView.context as Activity)
        // Dialog positions map to this map's keys through its iteration order. That is the same
        // order used for the values shown at the end of this method. For example, selecting
        // position 1 adds the second key.
        val dislikeTags = getDislikeTags(video.card_data[0], videoRepository)
        val tags = arrayListOf<String>()
        dislikeDialog.setListener(object : DislikeSheetDialog.OnDislikeListener {
            override fun onSelectTag(position: Int) {
                tags.add(dislikeTags.keys.toTypedArray()[position])
            }

            override fun onUnSelectTag(position: Int) {
                // Unselecting removes the first matching occurrence of that key from the chosen
                // tags.
                tags.remove(dislikeTags.keys.toTypedArray()[position])
            }

            override fun onCancel(dialog: Dialog) {
                dialog.dismiss()
            }

            override fun onConfirm(dialog: Dialog) {
                dialog.dismiss()
                // If getStatisticExt returns null, the statistic is still sent with null extras
                // and the chosen tags are not attached.
                val kvs = getStatisticExt(video.card_data[0])
                kvs?.put("tags", tags.toTypedArray())
                itemView.context.statistics("dislike_confirm_btn_click",
                        "dailog", kvs)
                // The dislike is reported remotely, recorded on the card's state, and only then is
                // the row removal requested.
                videoRepository.reportDislike(video.card_data[0].video_id, tags.toTypedArray())
                video.card_data[0].stat.onceState.addDisLikeReason(tags)
                // adapterPosition is read at confirm time, so it reflects any moves since bind
                // rather than the bound position.
                itemChangeListener?.onItemDelete(adapterPosition)
            }

        })
        dislikeDialog.show(dislikeTags.values.toTypedArray())
    }

    fun setItems(items: CommonPageVideo, videoId: String,
                 position: Int, senderFrom: String, tabUrl: String) {
        // These resets run before every bind because holders are reused. Each bind path then shows
        // only what it needs.
        adRbMore.visibility = View.GONE
        videoDetailNoAdLayout.visibility = View.GONE
        contentView.visibility = View.VISIBLE
        embedViewGroup.visibility = View.GONE
        if ("videoDetail" == senderFrom) {
            flClickMore.visibility = View.VISIBLE
            // The more button opens a share sheet. Choosing dislike there closes the sheet and
            // opens the dislike dialog for the same card.
            flClickMore.onClick {
                val shareDialog = ShareSheetDialog(itemView.context as Activity)
                shareDialog.setClickListener(object : ShareSheetDialog.ShareSheetClickListener() {
                    override fun onClickDislike(): Boolean {
                        shareDialog.dismiss()
                        showDislikeDialog(items)
                        return true
                    }
                })
                shareDialog.show(items.card_data[0])
            }
        } else {
            flClickMore.visibility = View.GONE
        }
        // Only the first row gets the top padding.
        if (position == 0) {
            topPaddingView.visibility = View.VISIBLE
        } else {
            topPaddingView.visibility = View.GONE
        }
        // An empty card_type shows the empty view. INVISIBLE keeps the detail layout's space
        // instead of collapsing the row.
        if (TextUtils.isEmpty(items.card_type)) {
            emptyView.visibility = View.VISIBLE
            videoDetailLayout.visibility = View.INVISIBLE
        } else {
            emptyView.visibility = View.INVISIBLE
            videoDetailLayout.visibility = View.VISIBLE
            // getOrNull guards against an empty card_data list before card_data[0] is read.
            if ("video" == items.card_type && items.card_data.getOrNull(0) != null) {
                // The no-ad banner is set up only for video cards. Embed and ad cards keep it
                // hidden, as reset above.
                bindAdConfig(position, senderFrom, videoId)
                bindVideoCard(items, position, senderFrom, tabUrl)
            } else if ("embed" == items.card_type &&
                    items.card_data.getOrNull(0) != null &&
                    items.card_data[0].embed.size > 0) {
                bindEmbedCard(items)
            } else {
                // Any other type, or a video or embed card missing its data, falls through to
                // bindAdCard, which runs its own checks.
                bindAdCard(items)
            }
        }
    }
}
