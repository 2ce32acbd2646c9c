/*
 * Exercises the author page under Robolectric. Each test opens a CommunityFragment for one author
 * id in a fresh host activity and waits for the page's texts to load. It then taps views and
 * checks what the page, the subscription screens or the started activity show. Tests that
 * subscribe call signIn before any screen opens.
 */
package com.pritenor.video.lists

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Bundle
import android.view.View
import com.pritenor.video.R
import com.pritenor.video.settle
import com.pritenor.video.ui.fragment.community.CommunityFragment
import com.pritenor.video.ui.fragment.community.CommunityListFragment
import com.pritenor.video.ui.fragment.subscribe.SubscribeFragment
import com.pritenor.video.ui.fragment.subscribe.SubscribeMyFragmentKt.createSubscribeMyFragment
import com.pritenor.video.ui.widget.SubscribeView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class AuthorPageTest : ListsTest() {

    /**
     * Each call goes through open, so a second page for the same author is a separate fragment in
     * its own new activity.
     */
    private fun authorPage(authorId: String) = open(CommunityFragment().apply {
        arguments = Bundle().apply { putString(CommunityFragment.ARG_AUTHOR_ID, authorId) }
    })

    /** The video titles of the author page's list at this pager position. */
    private fun list(page: CommunityFragment, position: Int): List<String> {
        // Child list fragments are told apart by a tag ending in ":position"; first throws
        // NoSuchElementException when no such child exists.
        val fragment = page.childFragmentManager.fragments.first { it is CommunityListFragment && it.tag!!.endsWith(":$position") }
        // Keeps only non-empty texts that hold no colon; fragment.view!! throws if the list has no
        // view yet.
        return texts(fragment.view!!).filter { it.isNotEmpty() && !it.contains(":") }
    }

    @Test
    fun anAuthorPageListsTheLatestAndTheTopVideos() {
        val page = authorPage("a2")
        waitFor("音乐现场")
        // The list fills in after the header text appears, so its first title is read only once
        // the list is non-empty.
        waitUntil { list(page, 0).isNotEmpty() }
        assertEquals("民谣小调", list(page, 0)[0])
        // Tapping the tab text switches the pager to position 1, whose list is polled the same
        // way.
        click("最热")
        waitUntil { list(page, 1).isNotEmpty() }
        assertEquals("吉他弹唱《晴天》", list(page, 1)[0])
    }

    @Test
    fun subscribingFromTheAuthorPageListsTheAuthorAndTheirVideosUntilUnsubscribed() {
        signIn("sun")
        val page = authorPage("a3")
        waitFor("球场速递")
        // The first tap subscribes, and settle(500) lets that finish before the subscription
        // screens open in new hosts.
        page.view!!.findViewById<View>(R.id.subscribeAuthorImage2).performClick()
        settle(500)
        open(createSubscribeMyFragment())
        waitFor("球场速递")
        open(SubscribeFragment())
        waitFor("极限滑板")

        val again = authorPage("a3")
        waitFor("球场速递")
        // A tap on a fresh page for the same author toggles the subscription back off, so the list
        // of subscribed authors shows its empty state.
        again.view!!.findViewById<View>(R.id.subscribeAuthorImage2).performClick()
        settle(500)
        open(createSubscribeMyFragment())
        waitFor("还没有订阅作者")
        assertFalse(texts().contains("球场速递"))
    }

    @Test
    fun theAuthorsContentProviderOpensItsAppInTheMarket() {
        val market = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?packageName=com.pritenor.cpdaily&back=true"))
        // Registering a resolver entry for exactly this intent lets the shadow package manager
        // resolve it, so the page can start it.
        shadowOf(app.packageManager).addResolveInfoForIntent(market, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "market"; name = "market.Details" }
        })
        val page = authorPage("a1")
        waitFor("日报号")
        // Tapping before the layout has a click listener would do nothing, so the test waits for
        // one.
        waitUntil { page.view!!.findViewById<View>(R.id.communityFromLayout).hasOnClickListeners() }
        page.view!!.findViewById<View>(R.id.communityFromLayout).performClick()
        // nextStartedActivity gives the intent the tap started; comparing data checks the exact
        // market URI.
        assertEquals(market.data, shadowOf(app).nextStartedActivity.data)
    }

    @Test
    fun subscribingOnAnAuthorPageBringsTheAuthorsVideosToTheSubscriptionTab() {
        signIn("sun")
        open(SubscribeFragment())
        waitFor("音乐现场")
        val page = CommunityFragment().apply { arguments = Bundle().apply { putString(CommunityFragment.ARG_AUTHOR_ID, "a3") } }
        // Starting the page in the same host instead of through open keeps the subscription tab
        // alive underneath. After the back press, that tab must show the author's videos without
        // being reopened.
        host.start(page)
        settle()
        val subscribe = page.view!!.findViewById<SubscribeView>(R.id.subscribeAuthorImage2)
        // author stays null until the page has it, so the test waits before tapping and then waits
        // for subscribed to become 1.
        waitUntil { subscribe.author != null }
        subscribe.performClick()
        waitUntil { subscribe.author!!.subscribed == 1 }
        host.onBackPressed()
        // isAdded turns false once the back press has removed the page.
        waitUntil { !page.isAdded }
        waitFor("极限滑板")
    }

    @Test
    fun signedOutTheSubscriptionTabSuggestsAuthorsWithoutAnError() {
        open(SubscribeFragment())
        waitFor("音乐现场")
        // showedToast looks at every toast shown so far, so this fails if the load error appeared
        // at any point.
        assertFalse(ShadowToast.showedToast("加载失败，请稍后重试"))
    }
}
