/*
 * Binds one home-feed card to its views, as either a video card (thumbnail, author, counts, click
 * targets, dislike panel) or a feed ad card, choosing the branch in setItems from the card's type
 * and content. Taps on a video card post a PlayVideoEvent on RxBus. Dislike actions and ad state
 * changes call back through ItemChangeListener, so the adapter can redraw or remove the card at
 * this holder's adapterPosition. Dislike state is kept on the CommonVideo itself
 * (showDislikeTagLayout, showDislikeResultLayout, selectTags), so it survives rebinding, and a
 * companion field shared by all holders keeps at most one tag panel open. Kodein injection runs in
 * init before any repository is read, and addPlayer/removePlayer swap a player view in place of
 * the thumbnail.
 */
package com.pritenor.video.ui.adapter.homelist

import android.support.v7.widget.RecyclerView
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Priority
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.GlideDrawable
import com.bumptech.glide.request.animation.GlideAnimation
import com.github.mmin18.widget.FlexLayout
import com.github.salomonbrys.kodein.KodeinInjected
import com.github.salomonbrys.kodein.KodeinInjector
import com.github.salomonbrys.kodein.android.appKodein
import com.github.salomonbrys.kodein.instance
import com.hwangjr.rxbus.RxBus
import com.pritenor.video.R
import com.pritenor.video.data.models.jsondata.common.CommonPageVideo
import com.pritenor.video.data.models.jsondata.common.CommonVideo
import com.pritenor.video.data.models.params.VideoInfoParams
import com.pritenor.video.data.repositories.VideoListRepository
import com.pritenor.video.data.repositories.VideoRepository
import com.pritenor.video.events.PlayVideoEvent
import com.pritenor.video.ext.statistics
import com.pritenor.video.ui.widget.BrightTransform
import com.pritenor.video.ui.widget.CollectImageView
import com.pritenor.video.ui.widget.CollectResult
import com.pritenor.video.ui.widget.tagview.TagStateListener
import com.pritenor.video.ui.widget.tagview.TagView
import com.pritenor.video.util.AdCardType
import com.pritenor.video.util.AdvertStateListener
import com.pritenor.video.util.AnimationHelper
import com.pritenor.video.util.StatsObject
import com.pritenor.video.util.bindAdToView
import com.pritenor.video.util.format.changeSecondTime2Str
import com.pritenor.video.util.format.getCountStrFromCount
import com.pritenor.video.util.format.getPositionY
import com.pritenor.video.util.getColor
import com.pritenor.video.util.hasPageAd

import rx.functions.Action1
import rx.schedulers.Schedulers

/**
 * Open so subclasses can override setItems. It implements KodeinInjected so the `by instance()`
 * repositories below resolve from the injector once inject has run in init.
 */
open class HomeItemViewHolder(itemView: View) : RecyclerView.ViewHolder(
  itemView
),
   KodeinInjected {
  /**
   * Filled by inject in init. The delegated repository properties below must not be read before
   * that call.
   */
  override val injector = KodeinInjector()
  private val videoRepository: VideoRepository by instance()

  private val videoListRepository: VideoListRepository by instance()


  /**
   * Stays null until setOnItemChangeListener is called. Every callback uses ?., so without a
   * listener all redraws, deletions and dislike clean-ups are dropped silently.
   */
  private var itemChangeListener: ItemChangeListener? = null

  /**
   * Each view is looked up on first access and then cached for the life of the holder.
   * RecyclerView reuses holders across positions, so setItems must reset every visibility and text
   * it depends on.
   */
  val advertItem by lazy { itemView.findViewById<FlexLayout>(R.id.advertItem)}
  val videoListItemContentPlayComment by lazy { itemView.findViewById<FlexLayout>(R.id.videoListItemContentPlayComment)}
  val videoListItemContentPlayImage by lazy { itemView.findViewById<FlexLayout>(R.id.videoListItemContentPlayImage)}
  val videoListItemLine by lazy { itemView.findViewById<View>(R.id.videoListItemLine)}
  val mPictureView by lazy { itemView.findViewById<ImageView>(R.id.moviePicture)}
  val mVideoItemTitle by lazy { itemView.findViewById<TextView>(R.id.videoItemTitle)}
  val videoItemPlayTime by lazy { itemView.findViewById<TextView>(R.id.videoItemPlayTime)}
  val videoItemPlayCount by lazy { itemView.findViewById<TextView>(R.id.videoItemPlayCount)}
  val videoItemMediaIcon by lazy { itemView.findViewById<ImageView>(R.id.videoItemMediaIcon)}
  val videoItemMediaName by lazy { itemView.findViewById<TextView>(R.id.videoItemMediaName)}
  val videoItemPlayLayout by lazy { itemView.findViewById<FrameLayout>(R.id.videoItemPlayLayout)}
  val videoItemMoreLinear by lazy { itemView.findViewById<LinearLayout>(R.id.videoItemMoreLinear)}
  val videoItemCommentLinear by lazy { itemView.findViewById<LinearLayout>(R.id.videoItemCommentLinear)}
  val videoItemCommentCount by lazy { itemView.findViewById<TextView>(R.id.videoItemCommentCount)}
  val videoItemCollectIcon by lazy { itemView.findViewById<CollectImageView>(R.id.videoItemCollectIcon)}
  val videoItemCollectCount by lazy { itemView.findViewById<TextView>(R.id.videoItemCollectCount)}

  /**
   * Dislike panel: llVideoLayout holds the normal card content, and flDislikeTagLayout replaces it
   * with either rlDislikeChoose (the tag picker) or flDislikeResult (the result message).
   */
  val llDislikeIcon by lazy { itemView.findViewById<LinearLayout>(R.id.llDislikeIcon)}
  val rlDislikeChoose by lazy { itemView.findViewById<RelativeLayout>(R.id.rlDislikeChoose)}
  val flDislikeTagLayout by lazy { itemView.findViewById<FrameLayout>(R.id.flDislikeTagLayout)}
  val flDislikeResult by lazy { itemView.findViewById<FrameLayout>(R.id.flDislikeResult)}
  val llVideoLayout by lazy { itemView.findViewById<LinearLayout>(R.id.llVideoLayout)}
  val tagViewDislike by lazy { itemView.findViewById<TagView>(R.id.tagViewDislike)}
  val flDislikeConfirm by lazy { itemView.findViewById<FrameLayout>(R.id.flDislikeConfirm)}
  val tvDislikeConfirm by lazy { itemView.findViewById<TextView>(R.id.tvDislikeConfirm)}
  val ivDislikeClose by lazy { itemView.findViewById<ImageView>(R.id.ivDislikeClose)}
  val tvDislikeCount by lazy { itemView.findViewById<TextView>(R.id.tvDislikeCount)}
  val playTimeLayout by lazy { itemView.findViewById<LinearLayout>(R.id.videoItemPlayTimeLayout)}
  val playerContainerLayout by lazy { itemView.findViewById<FrameLayout>(R.id.playerContainerLayout)}

  val videoItemTopTitleBackLayout by lazy { itemView.findViewById<LinearLayout>(R.id.videoItemTopTitleBackLayout)}
  val videoItemImageTitle by lazy { itemView.findViewById<TextView>(R.id.videoItemImageTitle)}
  val videoItemTopPlayCount by lazy { itemView.findViewById<TextView>(R.id.videoItemTopPlayCount)}
  val videoItemCommentIcon by lazy { itemView.findViewById<ImageView>(R.id.videoItemCommentIcon)}
  val homeItemBottomBack by lazy { itemView.findViewById<View>(R.id.homeItemBottomBack)}
  val videoItemCommunityLayout by lazy { itemView.findViewById<LinearLayout>(R.id.videoItemCommunityLayout)}
  val videoItemMediaLayout by lazy { itemView.findViewById<LinearLayout>(R.id.videoItemMediaLayout)}



  /**
   * Shared by every holder: the position of the one card whose dislike tags are open, or -1 when
   * none is open.
   */
  companion object {
    /**
     * Set when a card's dislike icon is tapped, and reset to -1 on confirm or when another card
     * takes over.
     */
    var lastDislikeOperationItem: Int = -1
  }

  init {
    // Must run before the lazy repository delegates are first read; it uses the application-level
    // Kodein reached from the view's context.
    inject(itemView.context.appKodein())
  }

  /**
   * Hides the thumbnail, duration and bottom shade so an attached player fills the card;
   * showItemImage reverses exactly these three.
   */
  private fun hideItemImage() {
    mPictureView.visibility = View.GONE
    playTimeLayout.visibility = View.GONE
    homeItemBottomBack.visibility = View.GONE
  }

  private fun showItemImage() {
    mPictureView.visibility = View.VISIBLE
    playTimeLayout.visibility = View.VISIBLE
    homeItemBottomBack.visibility = View.VISIBLE
  }

  /**
   * showAdcard and showHomeView are mutually exclusive. The video and ad branches of setItems each
   * call one of them, because a recycled holder may still show the other layout.
   */
  private fun showAdcard() {
    advertItem.visibility = View.VISIBLE
    videoListItemContentPlayComment.visibility = View.GONE
    videoListItemContentPlayImage.visibility = View.GONE
  }

  private fun showHomeView() {
    advertItem.visibility = View.GONE
    videoListItemContentPlayComment.visibility = View.VISIBLE
    videoListItemContentPlayImage.visibility = View.VISIBLE
  }

  /**
   * The controller view is shared, so it is first detached from wherever it currently sits; adding
   * a View that already has a parent makes addView throw IllegalStateException.
   */
  fun addPlayer(videoController: View) {
    hideItemImage()

    if (videoController.parent != null) {
      (videoController.parent as ViewGroup).removeView(videoController)
    }

    val params = FrameLayout.LayoutParams(
      ViewGroup.LayoutParams.MATCH_PARENT,
      ViewGroup.LayoutParams.MATCH_PARENT
    )

    playerContainerLayout.addView(videoController, params)
  }

  /**
   * Restores the thumbnail views; ViewGroup.removeView does nothing if the controller is not a
   * child of this container.
   */
  fun removePlayer(videoController: View) {
    showItemImage()
    playerContainerLayout.removeView(videoController)
  }

  /**
   * Wires the dislike panel for this video, then shows one of three states from the flags on
   * commonVideo. In tags, the keys are the values posted to the server and the values are the
   * labels shown, and a TagView position indexes both through the map's iteration order.
   * selectTagsPostParams is new on every bind, while commonVideo.selectTags persists and
   * pre-selects labels in setTags.
   */
  private fun setDislikeLogic(commonVideo: CommonVideo,tabId:String) {
    llDislikeIcon.visibility = View.VISIBLE
    val tags = getDislikeTags(commonVideo,videoRepository)
    val selectTagsPostParams = arrayListOf<String>()
    tvDislikeConfirm.visibility = View.GONE
    ivDislikeClose.visibility = View.VISIBLE
    // Header and buttons start in the zero-selection state; the listener below switches them as
    // the selected count changes.
    tvDislikeCount.text = itemView.context.getString(R.string.dislike_card_title)

    tagViewDislike.setOnTagSelectListener(object : TagStateListener {
      // At zero, the close icon and default title are shown. Above zero, the confirm button
      // appears and the title is built from an HTML-formatted placeholder, so selecting 2 tags
      // fills the placeholder with 2.
      override fun onSelectedCountChanged(count: Int) {
        if (count == 0) {
          tvDislikeConfirm.visibility = View.GONE
          ivDislikeClose.visibility = View.VISIBLE
          tvDislikeCount.text = itemView.context.getString(R.string.dislike_card_title)
        } else {
          tvDislikeConfirm.visibility = View.VISIBLE
          ivDislikeClose.visibility = View.GONE
          val text = itemView.context.getString(
            R.string.dislike_tag_count_placeholder,
            count
          )
          tvDislikeCount.text = Html.fromHtml(text)
        }
      }

      // Each list is checked before adding, so repeated select events for one tag do not duplicate
      // the label or the key.
      override fun onTagSelected(position: Int) {
        if (!commonVideo.selectTags.contains(tags.values.toTypedArray()[position])) {
          commonVideo.selectTags.add(tags.values.toTypedArray()[position])
        }
        if (!selectTagsPostParams.contains(tags.keys.toTypedArray()[position])) {
          selectTagsPostParams.add(tags.keys.toTypedArray()[position])
        }

      }

      override fun onTagUnselected(position: Int) {
        commonVideo.selectTags.remove(tags.values.toTypedArray()[position])
        selectTagsPostParams.remove(tags.keys.toTypedArray()[position])
      }

    })

    // Example: card 3's panel is open and the user taps card 7's icon. The listener is asked to
    // close card 3, card 7 is flagged and recorded, and redrawing card 7 re-enters setDislikeLogic
    // with showDislikeTagLayout true. Tapping the same card again skips the close step.
    llDislikeIcon.setOnClickListener {
      // only one card may show its dislike tags at a time
      if (lastDislikeOperationItem != -1 && lastDislikeOperationItem != adapterPosition) {
        itemChangeListener?.onRemoveDislikeItems(lastDislikeOperationItem)
        lastDislikeOperationItem = -1
      }

      commonVideo.showDislikeTagLayout = true
      commonVideo.showDislikeResultLayout = false
      lastDislikeOperationItem = adapterPosition
      itemChangeListener?.onItemUpdated(adapterPosition)
    }

    // Confirm always clears the shared marker. With no tags selected it only closes the panel;
    // otherwise it shows the result, schedules deletion, posts the dislike and logs statistics.
    flDislikeConfirm.setOnClickListener {
      lastDislikeOperationItem = -1;
      if (tagViewDislike.selectedCount() == 0) {
        commonVideo.showDislikeTagLayout = false
        commonVideo.showDislikeResultLayout = false
        itemChangeListener?.onItemUpdated(adapterPosition)
      } else {
        // Captured once, so the delayed delete 1800 ms later uses the position from the click
        // rather than whatever this holder is bound to by then.
        val position = adapterPosition
        commonVideo.showDislikeResultLayout = true
        commonVideo.showDislikeTagLayout = false
        itemChangeListener?.onItemUpdated(position)
        // remove the card once the result has been shown
        flDislikeConfirm.postDelayed({
          itemChangeListener?.onItemDelete(position)
        }, 1800)

        // If the selected keys include the first entry of dislike_default_tags, the video's own
        // tags are appended to the posted list. For example, choosing that entry on a video tagged
        // [a, b] posts [entry, a, b].
        val def = itemView.context.resources.getStringArray(R.array.dislike_default_tags)[0]
        if (selectTagsPostParams.contains(def)) {
          selectTagsPostParams.addAll(commonVideo.tag)
        }
        // If getStatisticExt returns null, the tags are not attached, but the click event is still
        // logged.
        val statisticExt = getStatisticExt(commonVideo)
        statisticExt?.put("tags", selectTagsPostParams.toTypedArray())
        itemView.context.statistics("dislike_confirm_btn_click", "dailog", statisticExt)
        videoRepository.dislikeVideo(
          commonVideo.video_id,
          selectTagsPostParams.toTypedArray()
        )

        // Removes the video from this tab's stored list on an io thread and delivers the outcome
        // on the main thread. The card removal above does not wait for this or for dislikeVideo.
        videoListRepository.deleteVideo(tabId, commonVideo.video_id)
          .subscribeOn(Schedulers.io())
          .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
          .subscribe(DeleteVideoSuccessAction(), DeleteVideoErrorAction())
        // Records the posted keys as dislike reasons in the video's per-exposure stats.
        commonVideo.stat.onceState.addDisLikeReason(selectTagsPostParams)
      }
    }

    // The picker state uses the black-edged background and the result state plain white. reset
    // followed by setTags restores the labels chosen before a rebind.
    if (commonVideo.showDislikeTagLayout) {
      flDislikeTagLayout.visibility = View.VISIBLE
      flDislikeTagLayout.setBackgroundResource(R.drawable.shape_edge_black_standard_bg)
      llVideoLayout.visibility = View.GONE
      rlDislikeChoose.visibility = View.VISIBLE
      flDislikeResult.visibility = View.GONE
      tagViewDislike.postInvalidate()
      tagViewDislike.reset()
      tagViewDislike.setTags(
        tags.values.toTypedArray(),
        commonVideo.selectTags.toTypedArray()
      )
    } else if (commonVideo.showDislikeResultLayout) {
      flDislikeTagLayout.setBackgroundResource(android.R.color.white)
      flDislikeTagLayout.visibility = View.VISIBLE
      llVideoLayout.visibility = View.GONE
      rlDislikeChoose.visibility = View.GONE
      flDislikeResult.visibility = View.VISIBLE
    } else {
      llVideoLayout.visibility = View.VISIBLE
      flDislikeTagLayout.visibility = View.GONE
    }
  }

  /**
   * position is the list position; it is stored as the stats position and hides the divider above
   * the first card. tabId is dereferenced with !! in the video branch, so it must be non-null
   * there.
   */
  open fun setItems(showItem: CommonPageVideo?, position: Int, tabId: String?, tabUrl:String) {
    val context = itemView.context
    // Resets a recycled holder to the normal content before any branch; setDislikeLogic may switch
    // it again.
    llVideoLayout.visibility = View.VISIBLE
    flDislikeTagLayout.visibility = View.GONE

    if (showItem != null) {
      // Video cards need card_type "video", a non-null first item and no page ad. Otherwise
      // card_content == 1 selects the ad layout, and any other card only clears the tag.
      if (("video" == showItem.card_type) && (showItem.card_data.get(0) != null) && !hasPageAd(showItem)) {
        showHomeView()
        // Collects the first video plus every sub-list video with a first item, each stamped with
        // the current time as first exposure, and stores them in itemView.tag for code that reads
        // exposure stats from the view.
        val statsObject = StatsObject()
        showItem.card_data.get(0).stat.firstExposeTime = System.currentTimeMillis()
        showItem.card_data.get(0).stat.onceState.pos = position

        statsObject.videos.add(showItem.card_data.get(0))
        if (showItem.card_sub_list != null) {
          showItem.card_sub_list.filter { (it.card_data?.get(0) != null) }.forEach {
            it.card_data.get(0).stat.firstExposeTime = System.currentTimeMillis()
            statsObject.videos.add(it.card_data.get(0))
          }
        }
        statsObject.tabUrl = tabUrl

        itemView.tag = statsObject

        mVideoItemTitle.text = showItem.card_data.get(0).video_title
        videoItemImageTitle.text = showItem.card_data.get(0).video_title
        videoItemPlayTime.text = changeSecondTime2Str(showItem.card_data.get(0).video_duration)
        if (!TextUtils.isEmpty(showItem.card_data.get(0).video_image)) {
          // The overlay title stays hidden until the thumbnail has loaded, and is shown from
          // onResourceReady.
          videoItemTopTitleBackLayout.visibility = View.GONE
          Glide.with(context)
            .load(showItem.card_data.get(0).video_image)
            .placeholder(R.drawable.home_item_holder)
            .crossFade(300)
            .priority(Priority.HIGH)
            .bitmapTransform(BrightTransform(context.applicationContext))
            .diskCacheStrategy(DiskCacheStrategy.RESULT)

            .into(object : com.bumptech.glide.request.target.GlideDrawableImageViewTarget(mPictureView) {
              override fun onResourceReady(
                resource: GlideDrawable?,
                transition: GlideAnimation<in GlideDrawable>?
              ) {
                super.onResourceReady(resource, transition)
                if (resource != null) {
                  mPictureView.setImageDrawable(resource)
                }
                videoItemTopTitleBackLayout.visibility = View.VISIBLE
              }
            })
        }
        // Avatar is cropped to a circle and cached with DiskCacheStrategy.ALL, so both the source
        // and the transformed result are kept.
        Glide.with(context)
          .load(showItem.card_data.get(0).author.poster_url)
          .crossFade(600)
          .bitmapTransform(jp.wasabeef.glide.transformations.CropCircleTransformation(context))
          .placeholder(R.drawable.default_user_image_background)
          .priority(Priority.NORMAL)
          .diskCacheStrategy(DiskCacheStrategy.ALL)
          .into(videoItemMediaIcon)
        videoItemMediaName.text = showItem.card_data.get(0).author.name
        videoItemPlayCount.text = getCountStrFromCount(showItem.card_data.get(0).play_count)
        videoItemTopPlayCount.text = getCountStrFromCount(showItem.card_data.get(0).play_count)
        videoItemCollectCount.text = getCountStrFromCount(showItem.card_data.get(0).love_count)
        videoItemCommentCount.text = getCountStrFromCount(showItem.card_data.get(0).comment_count)

        // The divider is hidden only above the first card.
        if (position == 0) {
          videoListItemLine.visibility = View.GONE
        } else {
          videoListItemLine.visibility = View.VISIBLE
        }

        videoItemCollectIcon.setCommonVideoValue(showItem.card_data.get(0), tabUrl)
        val author = showItem.card_data.get(0).author
        // Copies the video id onto the author object so the community and avatar click handlers
        // get both.
        author.videoId = showItem.card_data.get(0).video_id
        videoItemCommunityLayout.setOnClickListener(communityLayoutClickListener(author))
        videoItemMediaIcon.setOnClickListener(mediaIconClickListener(author))
        // Four tap targets post the same video and the play layout's Y position. The media layout
        // sets list to true, the comment button sets it to false after its animation, and the
        // title and play area leave it at its default.
        videoItemMediaLayout.setOnClickListener {

          val obj = VideoInfoParams()
          obj.commonVideo = showItem.card_data.get(0)
          obj.positionY = getPositionY(videoItemPlayLayout)
          obj.list = true
          popToVideoFragment(obj,tabUrl)
        }
        mVideoItemTitle.setOnClickListener {

          val obj = VideoInfoParams()
          obj.commonVideo = showItem.card_data.get(0)
          obj.positionY = getPositionY(videoItemPlayLayout)
          popToVideoFragment(obj,tabUrl)
        }
        videoItemMoreLinear.setOnClickListener(MoreLinearClickListener(showItem))
        videoItemCommentLinear.setOnClickListener {

          // Navigation waits until the loading animation's observable emits; an error goes to
          // CommentAnimationErrorAction instead.
          AnimationHelper.startAnimation(videoItemCommentIcon, R.anim.comment_loading).subscribe(object : Action1<Boolean?> {
            override fun call(result: Boolean?) {
              val obj = VideoInfoParams()
              obj.commonVideo = showItem.card_data.get(0)
              obj.positionY = getPositionY(videoItemPlayLayout)
              obj.list = false
              popToVideoFragment(obj,tabUrl)
            }
          }, CommentAnimationErrorAction())
        }

        val commonVideo = showItem.card_data.get(0)
        setDislikeLogic(commonVideo,tabId!!)
        videoItemPlayLayout.setOnClickListener {
          val obj = VideoInfoParams()
          obj.commonVideo = showItem.card_data.get(0)
          obj.positionY = getPositionY(videoItemPlayLayout)
          popToVideoFragment(obj,tabUrl)
        }

        // A love change rewrites the count and switches its colour between collect_love and
        // collect_not_love on the main thread; errors are handed to ErrorIgnoringAction.
        videoItemCollectIcon.observeLoveChange()
          .subscribeOn(Schedulers.io())
          .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
          .subscribe(object : Action1<CollectResult> {

            override fun call(result: CollectResult) {
              videoItemCollectCount.text = getCountStrFromCount(result.count)
              if (result.love) {
                videoItemCollectCount.setTextColor(
                  getColor(context, R.color.collect_love)
                )
              } else {
                videoItemCollectCount.setTextColor(
                  getColor(context, R.color.collect_not_love)
                )
              }
            }
          }, { ErrorIgnoringAction.call(it) })

      } else if (showItem.card_content == 1) {

        showAdcard()
        // The ad is bound only when the first item carries a non-empty ad list.
        if (showItem.card_data.get(0).ad != null && showItem.card_data.get(0).ad.size > 0) {
          // ad shown -> refresh the item, ad dismissed -> delete the item
          bindAdToView(
            context,
            advertItem,
            AdCardType.FEED,
            showItem.card_data.get(0).ad,
            object : AdvertStateListener {
              // Both callbacks are posted to the item view, so the adapter is notified in a later
              // message rather than inside the ad callback, using adapterPosition at that moment.
              override fun onAdShown() {
                itemView.post {
                  itemChangeListener?.onItemUpdated(adapterPosition)
                }
              }

              override fun onAdDismissed() {
                itemView.post {
                  itemChangeListener?.onItemDelete(adapterPosition)
                }
              }
            })
        }

        if (position == 0) {
          videoListItemLine.visibility = View.GONE
        } else {
          videoListItemLine.visibility = View.VISIBLE
        }
        // A null tag keeps ad cards and unknown cards out of the exposure stats that a recycled
        // holder might otherwise still carry.
        itemView.setTag(null)
      } else {
        itemView.setTag(null)
      }
    }
  }


  fun setOnItemChangeListener(listener: ItemChangeListener) {
    this.itemChangeListener = listener
  }

  /**
   * Tells the inflated layouts apart by whether they contain playCountLayout.
   */
  fun isItemViewHolder(): Boolean {
    return itemView.findViewById<View>(R.id.playCountLayout) != null
  }

  /**
   * Subscribers on RxBus handle the event; the holder itself performs no navigation.
   */
  private fun popToVideoFragment(videoInfo: VideoInfoParams, tabUrl: String) {
    // The event carries the tab URL passed by callers together with adapterPosition.
    RxBus.get().post(PlayVideoEvent(videoInfo, tabUrl, adapterPosition))
  }

  /**
   * All positions are adapter positions. onRemoveDislikeItems gets the position of a different
   * card whose open tag panel should be closed.
   */
  interface ItemChangeListener {

    fun onItemDelete(position: Int)

    fun onItemUpdated(position: Int)

    fun onRemoveDislikeItems(position: Int)
  }
}
