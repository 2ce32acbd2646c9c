/*
 * Shows one author's page: a header with name, source, video and subscriber counts and a round
 * icon, two tabs in a ViewPager, a collapsing app bar, a share button and two subscribe buttons.
 * onViewCreated reads the author id from the router or from the arguments and builds a placeholder
 * author that holds only that id. It then calls initLayoutView, which wires the adapter, the click
 * handlers and the Rx streams, each stream ending at DESTROY_VIEW. The full author and share data
 * arrive later through the RxBus SubscribeChangeEvent, which replaces the author and share fields
 * and binds the header and source link again.
 */
package com.pritenor.video.ui.fragment.community

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.github.salomonbrys.kodein.instance
import com.hwangjr.rxbus.annotation.Subscribe
import com.pritenor.video.PlayActivity
import com.pritenor.video.R
import com.pritenor.video.data.collections.ConfigCollection
import com.pritenor.video.data.models.jsondata.CpConfInfo
import com.pritenor.video.data.models.jsondata.common.CommonAuthor
import com.pritenor.video.data.models.jsondata.common.CommonShare
import com.pritenor.video.events.AuthorSubscribeEvent
import com.pritenor.video.events.CommunityCloseEvent
import com.pritenor.video.events.SubscribeChangeEvent
import com.pritenor.video.events.VideoDetailSubscribeChangeEvent
import com.pritenor.video.stats.StatsReporter
import com.pritenor.video.ui.dialog.ShareSheetDialog
import com.pritenor.video.ui.fragment.BaseFragment
import com.pritenor.video.util.getColor
import com.pritenor.video.util.app.showToast
import com.pritenor.video.util.app.post
import com.pritenor.video.util.format.*
import com.trello.rxlifecycle.FragmentEvent

import kotlinx.android.synthetic.main.community_fragment.*

import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.onClick
import org.jetbrains.anko.textColor
import org.json.JSONObject

import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers

/**
 * Registers the fragment with ARouter under /view/author. The author_id route parameter is written
 * into authorId when inject runs in onViewCreated.
 */
@Route(path = "/view/author")
class CommunityFragment : BaseFragment() {
    /**
     * ARouter assigns the field directly, so Kotlin has to expose it as a plain field rather than
     * through accessors.
     */
    @JvmField
    @Autowired(name = "author_id")
    var authorId: String? = ""

    /**
     * Resolved through Kodein on first access. It supplies the cp config stream and the lookup
     * that CpLinkBinder uses.
     */
    private val configCollection: ConfigCollection by instance()

    /**
     * Created in initLayoutView. onDestroyView removes it from the app bar, so initLayoutView must
     * have run before the view is destroyed.
     */
    private lateinit var onOffsetChangedListener: AppBarOffsetListener

    /**
     * Starts as a placeholder. The share click reads this field and the share field, so the share
     * sheet gets whatever onSubscribeChangeEvent stored last.
     */
    private var author: CommonAuthor = CommonAuthor()
    private var share: CommonShare = CommonShare()

    /**
     * Built in onViewCreated; onStop dismisses it if it is still showing.
     */
    private lateinit var shareSheet: ShareSheetDialog

    /**
     * Each Rx stream below gets its own empty error handler, so an error ends that stream quietly
     * instead of being rethrown as an unhandled error.
     */
    object SubscribeErrorIgnorer : Action1<Throwable> {
        override fun call(t: Throwable) {
        }
    }

    object CancelSubscribeErrorIgnorer : Action1<Throwable> {
        override fun call(t: Throwable) {
        }
    }

    object AuthorImage2ErrorIgnorer : Action1<Throwable> {
        override fun call(t: Throwable) {
        }
    }

    object CancelAuthorImage2ErrorIgnorer : Action1<Throwable> {
        override fun call(t: Throwable) {
        }
    }

    object ConfigErrorIgnorer : Action1<Throwable> {
        override fun call(t: Throwable) {
        }
    }

    object OffsetErrorIgnorer : Action1<Throwable> {
        override fun call(t: Throwable) {
        }
    }

    /**
     * Binds the whole page to the given author and sets up every listener and stream. Both
     * onViewCreated and updateViewUI call it, and each call adds new listeners and subscriptions.
     */
    private fun initLayoutView(author: CommonAuthor) {
        onOffsetChangedListener = AppBarOffsetListener()

        // Builds a new adapter for this author each time, so the tab pages are created again.
        viewPager.adapter = CommunityPagerAdapter(author, childFragmentManager)
        appbarLayout.addOnOffsetChangedListener(onOffsetChangedListener)

        updateAuthorInfo(author)

        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Keeps the custom tab headers in step with swipes as well as with taps.
            override fun onPageSelected(position: Int) {
                setCustomTabLayoutPosition(position)
            }
        })
        // Tab index 0 is the "new" tab and index 1 the "top" tab, matching
        // setCustomTabLayoutPosition.
        newTabLayout.onClick { viewPager.setCurrentItem(0, true) }
        topTabLayout.onClick { viewPager.setCurrentItem(1, true) }
        // Reports the click with the stored author's id before anything else. If that author's cp
        // is empty it shows a toast and stops; otherwise it opens the share sheet with the stored
        // author and share.
        subscribeShareLayout.onClick {
            val jsonObject = JSONObject()
            jsonObject.put("authorId", this@CommunityFragment.author.id)
            StatsReporter.reportEvent(context, "share_author_click", "share", jsonObject)
            if (this@CommunityFragment.author.cp.isEmpty()) {
                showToast(context, context.resources.getString(R.string.sorry_no_able_share_author))
                return@onClick
            } else {
                shareSheet.show(this@CommunityFragment.author, this@CommunityFragment.share)
            }
        }

        // CpLinkBinder keeps the author passed into this call; onSubscribeChangeEvent binds the
        // full author again. The stream ends when the view is destroyed.
        configCollection.cpConfig
                .compose(bindUntilEvent<CpConfInfo>(FragmentEvent.DESTROY_VIEW))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(CpLinkBinder(this, author), ConfigErrorIgnorer)
        // Offset 0, or any offset below the total scroll range, shows the expanded header: the
        // title and small subscribe button are hidden and the top container is opaque. An offset
        // at or above the range shows the collapsed header. For example, with a range of 300, an
        // offset of 300 shows the title and the small button, while 150 keeps the expanded look.
        onOffsetChangedListener
                .observable
                .compose(bindUntilEvent<Int>(FragmentEvent.DESTROY_VIEW))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(Action1<Int> { verticalOffset ->
                    if (verticalOffset != 0) {
                        if (verticalOffset>= appbarLayout.getTotalScrollRange()) {
                            titleText.visibility = View.VISIBLE
                            subscribeAuthorImage.visibility = View.VISIBLE
                            communityTopContainer.alpha = 0f
                        } else {
                            titleText.visibility = View.GONE
                            subscribeAuthorImage.visibility = View.GONE
                            communityTopContainer.alpha = 1f
                        }
                    } else {
                        titleText.visibility = View.GONE
                        subscribeAuthorImage.visibility = View.GONE
                        communityTopContainer.alpha = 1f
                    }
                }, OffsetErrorIgnorer)

        communityBackImage.onClick {
            // When isAdded holds inside PlayActivity, closing is signalled through CommunityCloseEvent
            // instead of popping this fragment.
            if (isAdded && activity is PlayActivity) {
                CommunityCloseEvent("").post()
            } else {
                pop()
            }
        }

        // The two subscribe buttons mirror each other. A subscribe or cancel on one posts
        // AuthorSubscribeEvent and copies the returned author into the other, so both show the
        // same state.
        subscribeAuthorImage
                .observeSubscribe()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Action1<CommonAuthor> { author ->
                    AuthorSubscribeEvent(author).post()
                    subscribeAuthorImage2.setAuthorValue(author, mFragmentName)
                }, SubscribeErrorIgnorer)
        subscribeAuthorImage
                .observeSubscribeCancel()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Action1<CommonAuthor> { author ->
                    AuthorSubscribeEvent(author).post()
                    subscribeAuthorImage2.setAuthorValue(author, mFragmentName)
                }, CancelSubscribeErrorIgnorer)
        // Same mirroring in the other direction, from the second button back to the first.
        subscribeAuthorImage2
                .observeSubscribe()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Action1<CommonAuthor> { author ->
                    AuthorSubscribeEvent(author).post()
                    subscribeAuthorImage.setAuthorValue(author, mFragmentName)
                }, AuthorImage2ErrorIgnorer)
        subscribeAuthorImage2
                .observeSubscribeCancel()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Action1<CommonAuthor> { author ->
                    AuthorSubscribeEvent(author).post()
                    subscribeAuthorImage.setAuthorValue(author, mFragmentName)
                }, CancelAuthorImage2ErrorIgnorer)
    }

    /**
     * Fills the header from the given author. It first runs with the placeholder that holds only
     * the id, and again with the full author from SubscribeChangeEvent.
     */
    private fun updateAuthorInfo(author: CommonAuthor) {
        // Synthetic views can't be looked up when no view exists. Events arriving after the view
        // is destroyed therefore update nothing.
        if (view != null) {
            titleText.text = author.name
            communityName.text = author.name
            // The cp name and both counts are turned into display text by the format helpers.
            communityFrom.text = getCpFromContent(author.cp_name)

            videoCountText.text = getCountStrFromCount(author.video_count)
            subCountText.text = getCountStrFromCount(author.sub_count)

            subscribeAuthorImage.setAuthorValue(author, mFragmentName)
            subscribeAuthorImage2.setAuthorValue(author, mFragmentName)

            // The icon loads through Glide, cropped to a circle. The placeholder drawable shows
            // until the image arrives, and the resized result is cached on disk.
            if (communityIcon != null) {
                Glide
                        .with(context)
                        .load(author.poster_url)
                        .crossFade(600)
                        .priority(Priority.NORMAL)
                        .placeholder(R.drawable.default_user_image_background)
                        .bitmapTransform(jp.wasabeef.glide.transformations.CropCircleTransformation(context))
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .into(communityIcon)
            }
        }
    }

    /**
     * Highlights the selected tab in the theme colour and shows its underline, while the other tab
     * turns black with its underline hidden. Positions other than 0 and 1 change nothing.
     */
    private fun setCustomTabLayoutPosition(position: Int) {
        if (position == 0) {
            newTextView.textColor = getColor(context, R.color.themeColor)
            newUnderlineView.backgroundColor = getColor(context, R.color.themeColor)
            newUnderlineView.visibility = View.VISIBLE
            topTextView.textColor = Color.BLACK
            topUnderlineView.visibility = View.GONE
        } else if (position == 1) {
            topTextView.textColor = getColor(context, R.color.themeColor)
            topUnderlineView.backgroundColor = getColor(context, R.color.themeColor)
            topUnderlineView.visibility = View.VISIBLE
            newTextView.textColor = Color.BLACK
            newUnderlineView.visibility = View.GONE
        }
    }

    /**
     * Only inflates the layout. All wiring waits for onViewCreated, because the synthetic view
     * lookups need the view to exist.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.community_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Injection has to run before the empty check below, or a routed id would be missed.
        ARouter.getInstance().inject(this)

        // Without a routed id it falls back to the arguments bundle under the same key. If neither
        // holds a value, the id becomes "".
        if (TextUtils.isEmpty(authorId)) {
            authorId = arguments?.getString(ARG_AUTHOR_ID) ?: ""
        }

        // A fresh placeholder on every view creation, so a rebuilt view starts from only the id
        // until the next SubscribeChangeEvent.
        author = CommonAuthor()
        author.id = authorId ?: ""
        // The cast requires the fragment to be attached to an activity at this point.
        shareSheet = ShareSheetDialog(activity as Activity)
        initLayoutView(author)

    }


    /**
     * This rebuilds the adapter, listeners and subscriptions for the given author, but only when
     * isAdded holds.
     */
    fun updateViewUI(author: CommonAuthor) {
        // A detached fragment has no usable context or child fragment manager, so the rebuild is
        // skipped.
        if (isAdded) {
            initLayoutView(author)
        }
    }

    /**
     * on stop.
     */
    override fun onStop() {
        super.onStop()
        // Stops a sheet opened by the share click from outliving the visible fragment.
        if (shareSheet.isShow) {
            shareSheet.dismiss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removes the listener stored by the most recent initLayoutView call.
        appbarLayout.removeOnOffsetChangedListener(onOffsetChangedListener)
    }

    /**
     * subscribe change.
     *
     * @param subscribeChangeEvent subscribeChangeEvent.
     */
    @Subscribe
    fun onSubscribeChangeEvent(subscribeChangeEvent: SubscribeChangeEvent) {
        // Events with a null author, or that arrive while the fragment is detached, are ignored.
        // Otherwise the author and share are stored for the share click, and the header and the
        // source link are bound to the full author.
        if (subscribeChangeEvent.author != null && isAdded) {
            author = subscribeChangeEvent.author
            share = subscribeChangeEvent.share
            updateAuthorInfo(subscribeChangeEvent.author)
            // Binds the source link again, using the new author's cp. This stream also ends at
            // DESTROY_VIEW.
            configCollection.cpConfig.compose(bindUntilEvent<CpConfInfo>(FragmentEvent.DESTROY_VIEW)).observeOn(AndroidSchedulers.mainThread()).subscribe(CpLinkBinder(this, author), ConfigErrorIgnorer)
        }
    }

    /**
     * video detail subscribe change.
     *
     * @param videoDetailSubscribeChangeEvent videoDetailSubscribeChangeEvent.
     */
    @Subscribe
    fun onVideoDetailSubscribeChangeEvent(videoDetailSubscribeChangeEvent: VideoDetailSubscribeChangeEvent) {
        // Only the subscribe buttons follow this event. Header texts and the icon keep their
        // earlier values. Without a view there are no buttons to update.
        if (view == null) return
        // Both buttons get the same author, so they stay in step with each other.
        subscribeAuthorImage.setAuthorValue(videoDetailSubscribeChangeEvent.author, mFragmentName)
        subscribeAuthorImage2.setAuthorValue(videoDetailSubscribeChangeEvent.author, mFragmentName)
    }

    class CpLinkBinder(private val fragment: CommunityFragment, private val author: CommonAuthor) : Action1<CpConfInfo> {

        override fun call(info: CpConfInfo?) {
            bindCpInfo(info)

        }

        private fun bindCpInfo(info: CpConfInfo?) {
            if (info != null) {
                val confInfo = fragment.configCollection.getCpInfo(author.cp, info)
                if (confInfo != null && !TextUtils.isEmpty(confInfo.package_url)) {
                    fragment.communityFromLayout.onClick {
                        val marketUri = "market://details?packageName=${confInfo.package_url}&back=true"
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(marketUri))
                        if (intent.resolveActivity(fragment.context.packageManager) != null) {
                            fragment.startActivity(intent)
                        }
                    }
                } else {
                    fragment.communityFrom.onClick { }
                }
            } else {
                fragment.communityFrom.onClick { }
            }
        }
    }

    companion object {
        /**
         * Shared by the route parameter name and the arguments bundle key, so both sources fill
         * the same id.
         */
        const val ARG_AUTHOR_ID = "author_id"
    }

}
