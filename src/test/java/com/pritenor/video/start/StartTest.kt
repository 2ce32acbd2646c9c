/*
 * Starts the app's entry screens under Robolectric against the test backend. It covers the splash
 * with and without an opening ad, deep links to the player, the main screen and the Mine page, the
 * about page's update check and hidden config page, and the bottom-tab icons. Started activities
 * are not launched, so each test takes the intents from the application's queue and builds the
 * next screen from them.
 */
package com.pritenor.video.start

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.pritenor.video.AppTest
import com.pritenor.video.EntryActivity
import com.pritenor.video.MainActivity
import com.pritenor.video.PlayActivity
import com.pritenor.video.R
import com.pritenor.video.SplashActivity
import com.pritenor.video.settle
import com.pritenor.video.ui.fragment.AdSwitchChecker
import com.pritenor.video.ui.fragment.ContentFragment
import com.pritenor.video.ui.fragment.MineFragment
import com.pritenor.video.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

class StartTest : AppTest() {
    /**
     * Each call takes the next started intent off Robolectric's queue, or returns null when the
     * queue is empty.
     */
    private fun nextStarted(): Intent? = shadowOf(app).nextStartedActivity

    @Test
    fun launchShowsTheOwnImageAdAndSkipReachesTheMainScreen() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        waitUntil { splash.findViewById<View>(R.id.adPreGroupView).visibility == View.VISIBLE }
        assertTrue(splash.findViewById<TextView>(R.id.adPreCountDownView).text.startsWith("广告"))
        splash.findViewById<View>(R.id.adPreCloseView).performClick()
        assertEquals(MainActivity::class.java.name, nextStarted()!!.component!!.className)
    }

    @Test
    fun launchWithoutAnAdOpensTheMainScreenWithTheHomeTabs() {
        // With an empty id, the backend's opening request answers an open_ad with no ad list, so
        // the splash has no ad to show.
        backend.setOpeningAd("")
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        var started: Intent? = null
        // The intent is kept inside the wait because each nextStarted call consumes one.
        // Robolectric does not launch it, so MainActivity is built from it by hand.
        waitUntil { nextStarted()?.also { started = it } != null }
        val main = Robolectric.buildActivity(MainActivity::class.java, started).setup().get()
        settle(1500)
        assertTrue(main.findViewById<TextView>(R.id.tabHome).isShown)
        assertTrue(main.findViewById<View>(R.id.tabMine).isShown)
        // The home page's top bar opens the search and the Mine page.
        main.findViewById<View>(R.id.homeSearchButton).performClick()
        settle()
        assertTrue(main.findViewById<View>(R.id.videoSearchEdit).isShown)
        main.onBackPressed()
        settle()
        main.findViewById<View>(R.id.myButton).performClick()
        settle()
        assertTrue(main.getMainFragment()!!.findChildFragment(ContentFragment::class.java)!!.topFragment is MineFragment)
    }

    @Test
    fun linksOpenThePlayerTheMainScreenAndTheMinePage() {
        Robolectric.buildActivity(EntryActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("videodaily://play?videoId=v03&from=push"))).setup()
        val play = nextStarted()!!
        // The link's videoId query parameter has to reach PlayActivity as the videoId extra.
        assertEquals(PlayActivity::class.java.name, play.component!!.className)
        assertEquals("v03", play.getStringExtra("videoId"))
        Robolectric.buildActivity(EntryActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("videodaily://launch?from=push"))).setup()
        assertEquals(MainActivity::class.java.name, nextStarted()!!.component!!.className)
        Robolectric.buildActivity(EntryActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("videodaily://launch?page=mine"))).setup()
        val mine = nextStarted()!!
        // The intent is resolved through the package manager instead of reading its component, so
        // this passes for any intent that lands on MainActivity.
        assertEquals(MainActivity::class.java.name, app.packageManager.resolveActivity(mine, 0).activityInfo.name)
        val main = Robolectric.buildActivity(MainActivity::class.java, mine).setup().get()
        settle(1500)
        // mineBack is shown only when the page=mine link put the Mine page on top.
        assertTrue(main.findViewById<View>(R.id.mineBack).isShown)
    }

    @Test
    fun theAboutPageChecksForUpdatesAndItsConfigPageWritesTheSettings() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        settle(1500)
        main.findViewById<View>(R.id.tabMine).performClick()
        settle()
        main.findViewById<View>(R.id.mineAbout).performClick()
        settle()
        main.findViewById<View>(R.id.settingsCheckVersion).performClick()
        waitUntil { ShadowAlertDialog.getLatestAlertDialog() != null }
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.contains("1.1"))
        // Seven taps on the version name open the config page that holds configBaseUrl.
        repeat(7) { main.findViewById<View>(R.id.aboutVersionName).performClick() }
        settle()
        main.findViewById<EditText>(R.id.configBaseUrl).setText(backend.baseUrl() + "/")
        main.findViewById<View>(R.id.configSave).performClick()
        // A new AdSwitchChecker reads the value just saved, so saving must store it outside the
        // page.
        assertEquals(backend.baseUrl() + "/", AdSwitchChecker(app).getBaseUrl())
    }

    @Test
    fun theBottomTabsShowTheServersIconsOnTheFirstStart() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // compoundDrawables is ordered left, top, right, bottom, so index 1 is the icon above the
        // label. The test waits until the home tab has one from the launch config's icons.
        waitUntil { main.findViewById<TextView>(R.id.tabHome).compoundDrawables[1] != null }
        assertNotNull(main.findViewById<TextView>(R.id.tabMine).compoundDrawables[1])
    }
}
