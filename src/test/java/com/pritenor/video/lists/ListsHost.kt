/*
 * Provides shared Robolectric helpers for the list screen tests. open starts a fragment in a new
 * host activity and stores it in host; texts, waitFor and click then read from that window's decor
 * view. waitUntil polls while settling and fails with the visible texts as its message. signIn
 * hands a passport login answer to UserAccountManager as an activity result.
 */
package com.pritenor.video.lists

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.pritenor.video.AppTest
import com.pritenor.video.BaseActivity
import com.pritenor.video.R
import com.pritenor.video.SupportFragment
import com.pritenor.video.account.UserAccountManager
import com.pritenor.video.settle
import com.xiaomi.accountsdk.account.XMPassport
import com.xiaomi.accountsdk.account.data.PasswordLoginParams
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Hosts the list screens as the app's activities do. */
class ListsHostActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate so that views inflated afterwards use the app
        // theme.
        setTheme(R.style.AppTheme)
        super.onCreate(savedInstanceState)
    }
}

abstract class ListsTest : AppTest() {
    /**
     * Replaced on every open, so the helpers only ever see the latest host.
     */
    lateinit var host: ListsHostActivity

    /** Starts the screen in a new host activity and lets it load. */
    fun <F : SupportFragment> open(fragment: F): F {
        host = Robolectric.buildActivity(ListsHostActivity::class.java).setup().get()
        host.start(fragment)
        settle()
        return fragment
    }

    /** The texts on screen (or in view), top to bottom. */
    fun texts(view: View = host.window.decorView): List<String> = when {
        // A hidden view drops its whole subtree, so hidden pages and tabs add no texts.
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString())
        // Children are walked depth-first in child order, which gives the order of the returned
        // list.
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    fun waitUntil(check: () -> Boolean) {
        // The limit is 10 seconds of real time; each round calls settle(20) between checks.
        val end = System.currentTimeMillis() + 10000
        while (!check() && System.currentTimeMillis() < end) settle(20)
        // check runs once more for the assertion. When no host exists yet, as when signIn runs
        // before any open, the failure message is empty.
        assertTrue(if (::host.isInitialized) texts().toString() else "", check())
    }

    fun waitFor(text: String, view: () -> View = { host.window.decorView }) = waitUntil { texts(view()).any { it.contains(text) } }

    fun click(text: String) {
        // Returns the first visible TextView in depth-first order whose whole text equals text;
        // partial matches are not taken.
        fun find(view: View): View? = when {
            view is TextView && view.isShown && view.text.toString() == text -> view
            view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { find(view.getChildAt(it)) }.firstOrNull()
            else -> null
        }
        // The tap reaches the nearest view that handles it, as a finger's would.
        val target = generateSequence(find(host.window.decorView)!!) { it.parent as? View }.first { it.hasOnClickListeners() }
        assertTrue(target.performClick())
        settle()
    }

    /** Signs the user in to the app through the passport's answer, as the sign-in flow does. */
    fun signIn(user: String) {
        // Idling the main looper for a second first lets pending startup work run before the
        // login.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val info = XMPassport.loginByPassword(PasswordLoginParams.Builder()
                .setUserId(user).setPassword("secret").setServiceId("videodaily").build())
        // The passport's user id, service token and nick name go in as extras of a successful
        // login result. isLogin is then polled until the account manager reports the user as
        // signed in.
        UserAccountManager(app).handleActivityResult(UserAccountManager.REQUEST_CODE_XIAOMI_ACCOUNT_LOGIN, Activity.RESULT_OK,
                Intent().putExtra("userId", info.userId).putExtra("serviceToken", info.serviceToken).putExtra("nickName", info.nickName))
        waitUntil { UserAccountManager(app).isLogin() }
    }
}
