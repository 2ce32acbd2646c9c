/*
 * A text button that shows whether the current user follows an author and toggles that on click.
 * Callers pass the author and a tab URL to setAuthorValue, which sets the first look. A click
 * opens the login dialog, or calls the repository to subscribe or unsubscribe based on the
 * author's subscribed flag. Results come back on the main thread, update the flag and the look
 * through setTintImageResource, and go to one of two subjects read through observeSubscribe and
 * observeSubscribeCancel. Every constructor calls init, which injects the dependencies before the
 * click listener can use them.
 */
package com.pritenor.video.ui.widget

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.TextView
import com.github.salomonbrys.kodein.KodeinInjected
import com.github.salomonbrys.kodein.KodeinInjector
import com.github.salomonbrys.kodein.android.appKodein
import com.github.salomonbrys.kodein.instance
import com.pritenor.video.R
import com.pritenor.video.account.UserAccountManager
import com.pritenor.video.analytics.AdTracker
import com.pritenor.video.data.models.jsondata.common.CommonAuthor
import com.pritenor.video.data.repositories.SubscribeRepository
import com.pritenor.video.manager.SpManager
import com.pritenor.video.util.app.dip2px
import com.pritenor.video.util.app.showSnackbar
import com.pritenor.video.util.app.showToast
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.textColor
import rx.Observable
import rx.subjects.BehaviorSubject

class SubscribeView : TextView, KodeinInjected {
    /**
     * Filled by inject(appKodein()) in init; the three delegated fields below resolve from it only
     * after that call.
     */
    override val injector: KodeinInjector = KodeinInjector()

    private val userAccountManager: UserAccountManager by instance()
    private val subscribeRepository: SubscribeRepository by instance()
    private val spManager: SpManager by instance()

    /**
     * Null until setAuthorValue; while null, clicks from a logged-in user do nothing.
     */
    var author: CommonAuthor? = null

    var tabUrl: String = ""

    /**
     * BehaviorSubject replays its latest author to new observers, so an observer that attaches
     * late still gets the last result.
     */
    private val subjectSubscribe = BehaviorSubject.create<CommonAuthor>()
    private val subjectCancel = BehaviorSubject.create<CommonAuthor>()

    constructor(context: Context): super(context) {
        init()
    }
    constructor(context: Context, attrs: AttributeSet?): super(context, attrs) {
        init()
    }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        init()
    }

   fun init() {
        inject(appKodein())

        setOnClickListener {
            // 判断用户是否已登录
            if (!userAccountManager.isLoggedIn()) {
                // Assumes the view's context is an Activity; any other context makes this cast
                // throw.
                userAccountManager.showLoginDialog(context as Activity)
            } else {
                author?.let {
                    // Only 0 counts as not followed; any other value makes the click unfollow.
                    if (it.subscribed == 0) {
                        subscribeAuthor(it)
                    } else {
                        subscribeCancelAuthor(it)
                    }
                }
            }
        }
    }

    fun observeSubscribe(): Observable<CommonAuthor> {
        return subjectSubscribe
    }

    fun observeSubscribeCancel(): Observable<CommonAuthor> {
        return subjectCancel
    }

    fun setAuthorValue(author: CommonAuthor, tabUrl: String) {
        this.author = author
        this.tabUrl = tabUrl

        // Uses the same 0 test as the click handler, so the look matches the action a click will
        // take.
        if (author.subscribed == 0) {
            setTintImageResource(R.drawable.icon_subscribe_back)
        } else {
            setTintImageResource(R.drawable.icon_subscribe_already_back)
        }
    }

    private fun subscribeAuthor(commonAuthor: CommonAuthor) {
        // The request runs on the IO thread and its Boolean result is handled on the main thread,
        // since the view is changed there.
        subscribeRepository.subscribe(commonAuthor)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe({
                    if (context == null) {
                        return@subscribe
                    }

                    if (it) {
                        // Only the first successful subscription shows the snackbar; the flag is
                        // cleared first, so later successes show a toast.
                        if (spManager.isFirstSubscribe) {
                            spManager.isFirstSubscribe = false

                            showSnackbar((context as Activity).window.decorView,
                                    context.resources.getString(R.string.subscribe_snake_title),
                                    context.resources.getString(R.string.subscribe_snake_content)
                            )
                        } else {
                            context.showToast(context.resources.getString(R.string.subscribe_success))
                        }
                        // Changes the caller's author object in place, so observers get the same
                        // instance with the new flag.
                        commonAuthor.subscribed = 1
                        setTintImageResource(R.drawable.icon_subscribe_already_back)

                        AdTracker.trackAuthorSub(context, tabUrl, commonAuthor.id, true)
                    } else {
                     // 订阅失败
                        context.showToast(context.resources.getString(R.string.subscribe_error))

                        // On a false result the author is set back to not followed and the look is
                        // restored to match.
                        commonAuthor.subscribed = 0
                        setTintImageResource(R.drawable.icon_subscribe_back)
                    }

                    // Emitted for both true and false results but not on error; the error path
                    // only shows a toast and leaves the flag and look as they were.
                    subjectSubscribe.onNext(commonAuthor)
                }, {
                    // 订阅失败
                    context.showToast(context.resources.getString(R.string.subscribe_error))
                })
    }

    private fun subscribeCancelAuthor(commonAuthor: CommonAuthor) {
        subscribeRepository.unsubscribe(commonAuthor)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe({
                    if (context == null) {
                        return@subscribe
                    }

                    if (it) {
                        context.showToast(context.resources.getString(R.string.cancel_subscribe_success))
                        // Also clears this.author, which can be a different object if
                        // setAuthorValue ran again after the click.
                        this.author?.subscribed = 0
                        commonAuthor.subscribed = 0
                        setTintImageResource(R.drawable.icon_subscribe_back)

                        AdTracker.trackAuthorSub(context, tabUrl, commonAuthor.id, false)
                    } else {
                        // 取消订阅失败
                        context.showToast(context.resources.getString(R.string.cancel_subscribe_error))
                        // A false result puts back the followed state, since the unsubscribe did
                        // not take effect.
                        commonAuthor.subscribed = 1
                        setTintImageResource(R.drawable.icon_subscribe_already_back)
                    }

                    subjectCancel.onNext(commonAuthor)
                }, {
                    // 订阅失败
                    context.showToast(context.resources.getString(R.string.subscribe_error))
                })
    }

    fun setTintImageResource(resourceId: Int) {
        // Only this exact id gets the unfollowed style; any other id is shown as followed, using
        // that id as the background.
        if(resourceId == R.drawable.icon_subscribe_back) {
            backgroundDrawable = context.resources.getDrawable(R.drawable.icon_subscribe_back)
            text = "订 阅"
            setTextSize(13f)
            textColor = Color.parseColor("#FFFFFF")
        }else {
            backgroundDrawable = context.resources.getDrawable(resourceId)
            text = "已订阅"
            setTextSize(13f)
            textColor =  context.resources.getColor(R.color.themeColor)
        }
        // Adds padding only when the left padding is zero, so padding already set in layout or by
        // an earlier call is kept: 8dp at the sides and 2dp at the top and bottom, turned into
        // pixels by dip2px.
        if(paddingLeft == 0) {
            setPadding(dip2px(context,8f), dip2px(context,2f), dip2px(context,8f), dip2px(context,2f));
        }
    }
}
