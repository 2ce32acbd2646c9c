/*
 * Binds advert data to card views and decides what happens when a card is tapped. bindAdToView
 * picks a layout by card type and count, hands each advert to a feed or normal card binder, and
 * both binders finish in bindCommonView. bindCommonView sizes the poster, loads its images,
 * reports load timing and attaches the listener from adViewClickListener. A tap does one of three
 * things depending on the advert's target: it opens a link, drives the app download/install flow,
 * or posts a play event on RxBus. The three private button texts are shared by the binders and the
 * download callbacks, so a card's button label stays consistent with its download state.
 */
package com.pritenor.video.util

import android.app.Dialog
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Rect
import android.os.SystemClock
import android.text.TextUtils
import android.view.Gravity
import android.view.TouchDelegate
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.GlideDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.hwangjr.rxbus.RxBus
import com.pritenor.video.R
import com.pritenor.video.analytics.AdTracker
import com.pritenor.video.ad.download.AdDownloadManager
import com.pritenor.video.ad.download.AdPlatformStats
import com.pritenor.video.ad.download.AdSolutionCallback
import com.pritenor.video.ad.download.CommonLauncher
import com.pritenor.video.data.models.jsondata.common.CommonAdvert
import com.pritenor.video.data.models.jsondata.common.CommonPageVideo
import com.pritenor.video.data.models.jsondata.common.CommonVideo
import com.pritenor.video.data.models.params.VideoInfoParams
import com.pritenor.video.events.NotifyVideoPlayEvent
import com.pritenor.video.ui.widget.RatioImageView
import com.pritenor.video.util.app.showToast
import jp.wasabeef.glide.transformations.CropCircleTransformation
import app.log.AppLogger
import org.jetbrains.anko.onClick

/**
 * Overload for callers that do not need install or close notifications; it forwards a null
 * listener.
 */
fun adViewClickListener(context: Context, advert: CommonAdvert): View.OnClickListener {
    return adViewClickListener(context, advert, null)
}

/**
 * The returned listener is built once per bind and captures the advert. Inside it, view is the
 * clicked card, so each adRightBtn lookup searches only that card's own subtree.
 */
fun adViewClickListener(context: Context, advert: CommonAdvert, listener: OnAdvertStateChangedListener?): View.OnClickListener {
    return object : View.OnClickListener {
        override fun onClick(view: View) {
            AdTracker.logClick(advert)
            if (advert.target.isLinker()) {
                CommonLauncher.launchLinkerAdvert(context, advert)
            } else if (advert.target.isIntenter()) {
                // Both values are force-unwrapped, so an intenter target must carry a package name
                // before this click runs.
                val packageName = advert.target.intenter!!.package_name!!
                val installed = isAppInstalled(context, packageName)
                if (installed) {
                    // Already-installed apps go to configDownload with the target's auto_launch
                    // and cancelable flags, and no callback is passed.
                    AdDownloadManager.getInstance().configDownload(context, advert, advert.target.intenter!!.auto_launch, advert.target.intenter!!.cancelable, null)
                } else if (advert.target.intenter!!.popup) {
                    // The popup path gives control to handleDownloadClick and only hears back
                    // through these callbacks. Button text changes are posted, so they run on the
                    // UI thread whichever thread the callback comes from.
                    AdDownloadManager.getInstance().handleDownloadClick(context, advert, object : AdSolutionCallback {
                        override fun onStart() {

                        }

                        override fun onSuccess() {

                        }

                        override fun onFailed() {
                        }

                        // Lets the owner of the card react to a finished install, for example by
                        // rebinding the card so its button shows the open text.
                        override fun onInstalled() {
                            listener?.onStateChanged()
                        }

                        override fun onShowStartText() {
                            val text = view.findViewById<TextView>(R.id.adRightBtn)
                            text?.let {
                                text.post { text.text = startDownloadText }
                            }
                        }

                        override fun onShowDownloadingText() {
                            val text = view.findViewById<TextView>(R.id.adRightBtn)
                            text?.let {
                                text.post { text.text = downloadingText }
                            }
                        }
                    })
                } else {
                    // Without a popup, the current download status chooses the action. Statuses
                    // not listed in this when block do nothing.
                    val status = AdDownloadManager.getInstance().getDownloadStatus(advert)
                    when (status) {
                        AdDownloadManager.STATE_UNKNOWN, AdDownloadManager.STATE_NOT_DOWNLOADED -> {
                            // Registering the listener starts the download for adverts not yet
                            // fetched. The toast and the immediate label change below tell the
                            // user right away, without waiting for a callback.
                            AdDownloadManager.getInstance().registerListener(context, advert, object : AdSolutionCallback {
                                override fun onStart() {

                                }

                                override fun onSuccess() {

                                }

                                override fun onFailed() {
                                }

                                override fun onInstalled() {
                                    listener?.onStateChanged()
                                }

                                override fun onShowStartText() {
                                    val text = view.findViewById<TextView>(R.id.adRightBtn)
                                    text?.let {
                                        text.post { text.text = startDownloadText }
                                    }
                                }

                                // Left empty because the label is already set to downloadingText
                                // right after registration.
                                override fun onShowDownloadingText() {}
                            })
                            showToast(context, "开始下载: " + advert.title)

                            val text = view.findViewById<TextView>(R.id.adRightBtn)
                            text?.let {
                                text.text = downloadingText
                            }
                        }
                        AdDownloadManager.STATE_DOWNLOADING -> {
                            showToast(context, "正在下载: " + advert.title)
                        }
                        AdDownloadManager.STATE_INSTALLING -> {
                            showToast(context, "正在安装: " + advert.title)
                        }
                    }
                }
            } else if (advert.target.isVideo()) {
                val id = advert.target.video!!.vid
                // An empty vid skips the event, so tapping a video advert without an id has no
                // effect.
                if (!TextUtils.isEmpty(id)) {
                    val params = VideoInfoParams()
                    params.senderFrom = "ad"
                    params.from = advert.target.video!!.from
                    val video = CommonVideo()
                    video.video_id = advert.target.video!!.vid!!
                    params.commonVideo = video
                    params.videoIdOpen = true
                    // Playback is requested through the bus rather than a direct call. The params
                    // mark the sender as an ad and open the video by id.
                    RxBus.get().post(NotifyVideoPlayEvent(params, false, -1))
                }
            }
        }
    }
}


/**
 * Labels for the right-hand action button: the app is installed, a download is in progress, or a
 * download can be started.
 */
private val openText = "立即打开"
private val downloadingText = "正在下载"
private val startDownloadText = "开始下载"

/**
 * Does nothing for an empty list. NORMAL with one advert shows the single poster layout. NORMAL
 * with two or more shows the left and right cards fed from indices 0 and 1, and any further
 * adverts are ignored. FEED shows only the first advert. Visibility is set every time, so a
 * recycled view does not keep the previous layout.
 */
fun bindAdToView(context: Context, view: View, type: AdCardType, adList: ArrayList<CommonAdvert>, listener: OnAdvertStateChangedListener?) {
    if (adList.size > 0) {
        if (type == AdCardType.NORMAL) {
            val posterLayout = view.findViewById<View>(R.id.advertItemPosterLayout)
            val cardsLayout = view.findViewById<View>(R.id.advertLayout)
            val leftCard = view.findViewById<View>(R.id.advertListMargin2LeftCard)
            val rightCard = view.findViewById<View>(R.id.advertListMargin2RightCard)
            if (adList.size == 1) {
                posterLayout.visibility = View.VISIBLE
                cardsLayout.visibility = View.GONE
                leftCard.visibility = View.GONE
                rightCard.visibility = View.GONE
                val normalAdvert = adList[0]
                bindAdToNormalCard(context, posterLayout, normalAdvert, listener)
            } else {
                posterLayout.visibility = View.GONE
                cardsLayout.visibility = View.VISIBLE
                leftCard.visibility = View.VISIBLE
                rightCard.visibility = View.VISIBLE

                val leftAdvert = adList[0]
                bindAdToNormalCard(context, leftCard, leftAdvert, listener)

                val rightAdvert = adList[1]
                bindAdToNormalCard(context, rightCard, rightAdvert, listener)
            }
        } else if (type == AdCardType.FEED) {
            val posterLayout = view.findViewById<View>(R.id.advertItemPosterLayout)
            posterLayout.visibility = View.VISIBLE
            val feedAdvert = adList[0]
            bindAdToFeedCard(context, posterLayout, feedAdvert, listener)
        }
    }
}

/**
 * True only when card_content is non-zero and the first card_data entry has a non-empty ad list.
 */
fun hasPageAd(item: CommonPageVideo): Boolean {
    if (item.card_content != 0 && item.card_data[0].ad != null && item.card_data[0].ad!!.size != 0) {
        return true
    }
    return false
}

/**
 * Feed cards differ from normal cards: adPosterTitle shows the subtitle, the title group appears
 * whenever a title exists, and the close button goes through a confirmation dialog.
 */
private fun bindAdToFeedCard(context: Context, view: View, advert: CommonAdvert, listener: OnAdvertStateChangedListener?) {
    val rightBtn = view.findViewById<TextView>(R.id.adRightBtn)
    val posterTitle = view.findViewById<TextView>(R.id.adPosterTitle)
    val subGroup = view.findViewById<View>(R.id.adSubGroup)
    val closeBtn = view.findViewById<View>(R.id.adCloseBtn)


    // Only linker and intenter targets can be closeable. Video targets never show a close button.
    val hasClose = if (advert.target.isLinker()) {
        advert.target.linker!!.closeable
    } else if (advert.target.isIntenter()) {
        advert.target.intenter!!.closeable
    } else {
        false
    }


    posterTitle.text = advert.subtitle
    if (hasClose) {
        closeBtn.visibility = View.VISIBLE
        // enlarge the close button's touch area to the right
        view.post(object : Runnable {
            // Runs after the pending layout pass, so getHitRect returns real bounds. The hit area
            // grows 20 px to the right, e.g. a hit rect spanning 100 to 140 becomes 100 to 160.
            // The delegate replaces any delegate already set on the parent.
            override fun run() {
                val rect = Rect()
                closeBtn.getHitRect(rect)
                rect.right += 20
                val touch = TouchDelegate(rect, closeBtn)
                (closeBtn.parent as View).touchDelegate = touch
            }

        })
        (closeBtn).onClick { view ->
            showDisLikeDialog(context, object : View.OnClickListener {
                // Logging and onClose happen only if the user confirms in the dialog. Cancelling
                // does neither.
                override fun onClick(v: View?) {
                    AdTracker.logClose(advert)
                    listener?.onClose()
                }
            })
        }
    } else {
        closeBtn.visibility = View.GONE
        // Clearing the listener stops a recycled view from closing an advert that is not
        // closeable.
        closeBtn.setOnClickListener(null)
    }

    // The whole title group, including the icon, title and action button, depends on the title
    // being present.
    if (TextUtils.isEmpty(advert.title)) {
        subGroup.visibility = View.GONE
    } else {
        subGroup.visibility = View.VISIBLE

        val titleView = view.findViewById<TextView>(R.id.adTitle)
        val subMediaIconText = view.findViewById<TextView>(R.id.adSubMediaIconText)
        val subMediaIcon = view.findViewById<ImageView>(R.id.adSubMediaIcon)

        // Without an icon URL, the first character of the title is shown in place of the icon. For
        // example, a title "Maps" shows "M".
        if (TextUtils.isEmpty(advert.image_url_1)) {
            subMediaIconText.visibility = View.VISIBLE
            subMediaIcon.visibility = View.GONE
            subMediaIconText.text = advert.title[0].toString()
        } else {
            subMediaIconText.visibility = View.GONE
            subMediaIcon.visibility = View.VISIBLE

            // The icon is cropped to a circle and cross-faded in over 600 ms.
            Glide.with(context).load(advert.image_url_1)
                    .crossFade(600)
                    .bitmapTransform(CropCircleTransformation(context))
                    .placeholder(R.drawable.default_user_image_background)
                    .priority(Priority.NORMAL)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(subMediaIcon)
        }

        titleView.text = advert.title


        // A linker advert's button refers to its launch package, and an intenter's to the package
        // it installs. Any other target leaves package_name null, which hides the button.
        val is_linker = advert.target.isLinker()
        var package_name: String? = null
        if (is_linker) {
            package_name = advert.target.linker!!.launch_package_name

        } else {
            if (advert.target.isIntenter()) {
                package_name = advert.target.intenter!!.package_name
            }
        }
        if (TextUtils.isEmpty(package_name)) {
            rightBtn.visibility = View.GONE
        } else {

            rightBtn.visibility = View.VISIBLE
            // The advert's own installed flag counts as installed even when the package manager
            // check fails. Installed wins over downLoading when choosing the label.
            val appInstalled = isAppInstalled(context, package_name!!) || advert.installed
            if (appInstalled) {
                rightBtn.text = openText
            } else {
                if (advert.downLoading) {
                    rightBtn.text = downloadingText
                } else {
                    rightBtn.text = startDownloadText
                }
            }
        }
    }

    // Must run last because it sets the card's click listener and starts the image loads that
    // produce view tracking.
    bindCommonView(context, view, advert, listener)
}

/**
 * Same steps as the feed binder, except that the subtitle controls the title group and goes into
 * adTitle, there is no icon, and close acts at once without a dialog.
 */
private fun bindAdToNormalCard(context: Context, view: View, advert: CommonAdvert, listener: OnAdvertStateChangedListener?) {
    val posterTitle = view.findViewById<TextView>(R.id.adTitle)
    val rightBtn = view.findViewById<TextView>(R.id.adRightBtn)
    val subGroup = view.findViewById<View>(R.id.adSubGroup)
    val closeBtn = view.findViewById<View>(R.id.adCloseBtn)

    val hasClose = if (advert.target.isLinker()) {
        advert.target.linker!!.closeable
    } else if (advert.target.isIntenter()) {
        advert.target.intenter!!.closeable
    } else {
        false
    }

    if (hasClose) {
        closeBtn.visibility = View.VISIBLE
        // Unlike feed cards, a tap here logs the close and notifies the listener straight away,
        // and the button's hit area is not enlarged.
        closeBtn.onClick { view ->
            AdTracker.logClose(advert)
            listener?.onClose()
        }
    } else {
        closeBtn.visibility = View.GONE
        closeBtn.setOnClickListener(null)
    }


    if (TextUtils.isEmpty(advert.subtitle)) {
        subGroup.visibility = View.GONE
    } else {
        subGroup.visibility = View.VISIBLE

        posterTitle.text = advert.subtitle

        val is_linker = advert.target.isLinker()
        var package_name: String? = null
        if (is_linker) {
            package_name = advert.target.linker!!.launch_package_name

        } else {
            if (advert.target.isIntenter()) {
                package_name = advert.target.intenter!!.package_name
            }
        }
        if (TextUtils.isEmpty(package_name)) {
            rightBtn.visibility = View.GONE
        } else {

            rightBtn.visibility = View.VISIBLE
            // Uses the same label choice as the feed card: installed, then downloading, then start
            // download.
            val appInstalled = isAppInstalled(context, package_name!!) || advert.installed
            if (appInstalled) {
                rightBtn.text = openText
            } else {
                if (advert.downLoading) {
                    rightBtn.text = downloadingText
                } else {
                    rightBtn.text = startDownloadText
                }
            }
        }
    }

    bindCommonView(context, view, advert, listener)
}


/**
 * Bottom sheet used only by feed cards. The cancel view just dismisses it, while the dislike view
 * runs the caller's listener first and then dismisses.
 */
private fun showDisLikeDialog(context: Context, listener: View.OnClickListener) {
    val dialog = Dialog(context, R.style.bottom_dialog)

    val view = View.inflate(context, R.layout.dislike_dialog, null)
    dialog.setContentView(view)

    val feedback = view.findViewById<View>(R.id.dislike_view)
    val cancel = view.findViewById<View>(R.id.cancel_view)

    cancel.setOnClickListener(object : View.OnClickListener {
        override fun onClick(v: View?) {
            dialog.dismiss()
        }
    })

    feedback.onClick {
        listener.onClick(it)
        dialog.dismiss()
    }

    val win = dialog.window
    // FILL_HORIZONTAL stretches the window across the screen width, and BOTTOM pins it to the
    // bottom edge.
    win.setGravity(Gravity.BOTTOM or Gravity.FILL_HORIZONTAL)
    win.setWindowAnimations(R.style.bottom_dialog)
    dialog.show()
}

/**
 * Shared tail of both card binders. It sets the poster ratio, installs the click handler, loads
 * the corner badge and the poster, and reports load results.
 */
private fun bindCommonView(context: Context, view: View, advert: CommonAdvert, listener: OnAdvertStateChangedListener?) {
    val poster = view.findViewById<RatioImageView>(R.id.adPoster)
    try {
        // proportion is given as "width:height"
        val ratio = advert.proportion.split(':')
        // "16:9" gives setRatio(16, 9). "16:9:1" or "16" has the wrong part count and resets the
        // ratio. "a:b" throws NumberFormatException, which the catch also turns into a reset.
        if (ratio.size == 2) {
            poster.setRatio(ratio[0].toInt(), ratio[1].toInt())
        } else {
            poster.resetRatio()
        }
    } catch (ex: Exception) {
        ex.printStackTrace()
        poster.resetRatio()
    }

    // Set on every bind, replacing the listener from any advert this recycled view showed before.
    view.setOnClickListener(adViewClickListener(context, advert, listener))

    val adBottom = view.findViewById<ImageView>(R.id.adBottom)
    // A missing corner_bottom hides the badge, so a recycled view does not keep an old badge.
    if (!TextUtils.isEmpty(advert.corner_bottom)) {
        adBottom.visibility = View.VISIBLE
        Glide.with(context).load(advert.corner_bottom)
                .priority(Priority.HIGH)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(adBottom)
    } else {
        adBottom.visibility = View.GONE
    }

    AppLogger.log("AdDataRepoIml", "bind view")
    // Registers the advert with the tracker before the poster load starts. The view is logged only
    // once the image is ready.
    AdTracker.bindAdvert(advert)
    // Start time for the load-duration reports. uptimeMillis is not affected by wall-clock
    // changes.
    val start = SystemClock.uptimeMillis()
    Glide.with(context).load(advert.image_url)
            .placeholder(R.color.defaultImageBackColor)
            .priority(Priority.IMMEDIATE)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .listener(object : RequestListener<String, GlideDrawable> {
                override fun onResourceReady(resource: GlideDrawable?, model: String?, target: Target<GlideDrawable>?, isFromMemoryCache: Boolean, isFirstResource: Boolean): Boolean {
                    AppLogger.log("AdDataRepoIml", "ready image")
                    AdTracker.logView(advert, false)

                    // Duration is reported in whole seconds by integer division, e.g. 1500 ms
                    // reports 1 and 800 ms reports 0. Returning false lets Glide go on and display
                    // the image.
                    AdPlatformStats.reportImageLoadSuccess((SystemClock.uptimeMillis() - start) / 1000)
                    return false
                }

                override fun onException(e: Exception?, model: String?, target: Target<GlideDrawable>?, isFirstResource: Boolean): Boolean {
                    AppLogger.log("AdDataRepoIml", "image error")
                    // A failed poster load is logged as a view error rather than a view. Returning
                    // false leaves Glide's default failure handling in place.
                    AdTracker.logViewError(advert)

                    AdPlatformStats.reportImageLoadError((SystemClock.uptimeMillis() - start) / 1000)
                    return false
                }

            })
            .into(poster)
}

/**
 * 判断app是否安装
 */
private fun isAppInstalled(context: Context, packageName: String): Boolean {
    // getPackageInfo throws NameNotFoundException for a package that is not installed, and that
    // exception is the only signal used for false.
    var isInstalled = false
    val packageManager = context.packageManager
    try {
        packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES)
        isInstalled = true
    } catch (e: PackageManager.NameNotFoundException) {
        isInstalled = false
    }
    return isInstalled
}
