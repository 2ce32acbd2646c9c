/*
 * Shows a like toggle for one video. The click handler sends a not-logged-in user to login. For a
 * logged-in user with a bound video, it plays a loading animation and then calls the repository to
 * love or unlove the video on an io thread. Back on the main thread it updates the video's loved
 * flag and count, swaps the icon and publishes a CollectResult. setCommonVideoValue binds the
 * video and tab, and until it runs, logged-in clicks do nothing. Subscribers get state through a
 * BehaviorSubject, so a late subscriber still receives the most recent result.
 */
package com.pritenor.video.ui.widget

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.support.v7.widget.AppCompatImageView
import android.util.AttributeSet
import com.github.salomonbrys.kodein.KodeinInjected
import com.github.salomonbrys.kodein.KodeinInjector
import com.github.salomonbrys.kodein.android.appKodein
import com.github.salomonbrys.kodein.instance
import com.pritenor.video.R
import com.pritenor.video.account.UserAccountManager
import com.pritenor.video.analytics.AdTracker
import com.pritenor.video.data.models.jsondata.common.CommonVideo
import com.pritenor.video.data.repositories.VideoRepository
import com.pritenor.video.util.AnimationHelper
import org.jetbrains.anko.onClick
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.subjects.BehaviorSubject

class CollectImageView : AppCompatImageView, KodeinInjected {

    /**
     * Every constructor calls init, so injection, the default icon and the click handler are set
     * up however the view is created.
     */
    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    /**
     * init fills this injector with inject(appKodein()). The two delegated fields below resolve
     * from it, so they must not be read before init runs.
     */
    override val injector = KodeinInjector()

    private val accountManager: UserAccountManager by injector.instance()
    private val videoRepository: VideoRepository by injector.instance()
    /**
     * There is no initial value, so subscribers receive nothing until setCommonVideoValue or a
     * successful toggle emits.
     */
    private val subjectLoveChange: BehaviorSubject<CollectResult> = BehaviorSubject.create<CollectResult>()
    fun observeLoveChange(): Observable<CollectResult> = subjectLoveChange

    /**
     * The bound object is changed in place on each toggle, so any other holder of the same
     * CommonVideo sees the new loved and love_count.
     */
    var commonVideo: CommonVideo? = null

    /**
     * Passed to AdTracker with each love or unlove event.
     */
    var tabId: String = ""

    fun init() {
        inject(appKodein())
        setImageResource(R.drawable.like_icon)
        onClick {
            // Not logged in: start login from the hosting activity
            if (!accountManager.isLoggedIn()) {
                // Activity is itself a ContextWrapper, so it is checked first. Otherwise the
                // wrapper's base context is cast to Activity, which throws if that base is not an
                // Activity.
                if (context is Activity) {
                    accountManager.login(context as Activity)
                } else if (context is ContextWrapper) {
                    accountManager.login((context as ContextWrapper).baseContext as Activity)
                }
            } else {
                commonVideo?.let {
                    // The repository call starts only when the animation observable emits, and
                    // animation errors are dropped.
                    AnimationHelper.playAnimation(this@CollectImageView, R.anim.collect_loading)
                            .subscribe({
                                // A loved value of 0 means not yet loved, so this click loves the
                                // video. Any other value unloves it.
                                if (commonVideo!!.loved == 0) {
                                    // On a failed request the error handler does nothing, so the
                                    // loved flag, count and icon stay as they were.
                                    videoRepository.loveVideo(commonVideo!!.video_id)
                                            .subscribeOn(rx.schedulers.Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe({
                                                AdTracker.trackVideoLove(this@CollectImageView.context, tabId, commonVideo!!.video_id, true)
                                                commonVideo!!.loved = 1
                                                // The local count is raised by one to match the
                                                // server change without refetching.
                                                commonVideo!!.love_count = commonVideo!!.love_count + 1
                                                setImageResource(R.drawable.like_press_icon)

                                                val result = CollectResult()
                                                result.setLoveCount(commonVideo!!.love_count)
                                                result.setCollected(true)
                                                subjectLoveChange.onNext(result)

                                            }, {

                                            })
                                } else {
                                    videoRepository.unloveVideo(commonVideo!!.video_id)
                                            .subscribeOn(rx.schedulers.Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe({
                                                AdTracker.trackVideoLove(this@CollectImageView.context, tabId, commonVideo!!.video_id, false)
                                                commonVideo!!.loved = 0
                                                commonVideo!!.love_count = commonVideo!!.love_count - 1
                                                // Clamps at zero. For example, if love_count is 0
                                                // when the unlove succeeds, it becomes -1 and is
                                                // reset to 0.
                                                if (commonVideo!!.love_count <= 0) {
                                                    commonVideo!!.love_count = 0
                                                }

                                                setImageResource(R.drawable.like_icon)

                                                val result = CollectResult()
                                                result.setLoveCount(commonVideo!!.love_count)
                                                result.setCollected(false)
                                                subjectLoveChange.onNext(result)
                                            }, {

                                            })
                                }
                            }, {})
                }

            }
        }
    }

    /**
     * Sets the icon from loved and emits the video's current state right away, so observers sync
     * without a click.
     */
    fun setCommonVideoValue(commonVideo: CommonVideo, tabId: String) {
        this.commonVideo = commonVideo
        this.tabId = tabId
        if (commonVideo.loved == 0) {
            setImageResource(R.drawable.like_icon)
            val result = CollectResult()
            result.setLoveCount(commonVideo.love_count)
            result.setCollected(false)
            subjectLoveChange.onNext(result)

        } else {
            setImageResource(R.drawable.like_press_icon)
            val result = CollectResult()
            result.setLoveCount(commonVideo.love_count)
            result.setCollected(true)
            subjectLoveChange.onNext(result)
        }
    }

}
