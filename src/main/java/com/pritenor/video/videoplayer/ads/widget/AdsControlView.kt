/*
 * Draws a player ad over the video and forwards taps to the bound AdsDecoratorController. A tap
 * anywhere on the view opens the ad; the skip and close buttons end it. setController links the
 * two both ways, so the controller can call showAd, updateCountdown and hideAd back. Until
 * setController runs, taps do nothing.
 */
package com.pritenor.video.videoplayer.ads.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.pritenor.video.R
import com.pritenor.video.data.models.jsondata.common.CommonAdvert
import com.pritenor.video.videoplayer.ads.AdsDecoratorController

/**
 * The player's ad over the video: the ad's image and title, the "ad" tag, a countdown with an
 * optional skip button (pre-roll and middle ads) or a close button (pause ad). A tap opens the ad.
 */
class AdsControlView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
    : FrameLayout(context, attrs, defStyle) {

    private var controller: AdsDecoratorController? = null

    private val imageView: ImageView
    private val titleView: TextView
    private val countdownView: TextView
    private val skipView: TextView
    private val closeView: TextView

    init {
        inflate(context, R.layout.player_ads_control, this)
        imageView = findViewById(R.id.player_ad_image)
        titleView = findViewById(R.id.player_ad_title)
        countdownView = findViewById(R.id.player_ad_countdown)
        skipView = findViewById(R.id.player_ad_skip)
        closeView = findViewById(R.id.player_ad_close)
        // As a clickable view it takes the touches over its whole area while shown, so they do not
        // reach the controls underneath.
        isClickable = true
        setOnClickListener { controller?.onAdClick() }
        skipView.setOnClickListener { controller?.skipAd() }
        closeView.setOnClickListener { controller?.closeAd() }
    }

    fun setController(controller: AdsDecoratorController) {
        this.controller = controller
        controller.attachAdView(this)
    }

    /**
     * Shows [ad]: with [seconds] > 0 a countdown ([skippable]: with a skip button), with
     * [closeable] a close button.
     */
    fun showAd(ad: CommonAdvert, seconds: Int, skippable: Boolean, closeable: Boolean) {
        // An ad with no title shows its description instead. With neither, the title line is
        // hidden.
        titleView.text = if (ad.title.isNotEmpty()) ad.title else ad.desc
        titleView.visibility = if (titleView.text.isEmpty()) View.GONE else View.VISIBLE
        // A value of 0 hides the countdown, which is how the pause ad arrives.
        countdownView.visibility = if (seconds > 0) View.VISIBLE else View.GONE
        updateCountdown(seconds)
        skipView.visibility = if (skippable) View.VISIBLE else View.GONE
        closeView.visibility = if (closeable) View.VISIBLE else View.GONE
        // The previous ad's picture is cleared first so it never shows while the new image loads.
        // An ad with no image url stays blank.
        imageView.setImageDrawable(null)
        if (ad.image_url.isNotEmpty()) {
            Glide.with(context.applicationContext).load(ad.image_url).crossFade(300)
                    .diskCacheStrategy(DiskCacheStrategy.RESULT).into(imageView)
        }
        visibility = View.VISIBLE
        // bringToFront puts the ad above the player's other children in the parent.
        bringToFront()
    }

    fun updateCountdown(seconds: Int) {
        countdownView.text = context.getString(R.string.player_ad_countdown, seconds)
    }

    fun hideAd() {
        visibility = View.GONE
        // Clearing the image drops the view's reference to the last ad's drawable while hidden.
        imageView.setImageDrawable(null)
    }
}
