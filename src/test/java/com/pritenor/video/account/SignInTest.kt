/*
 * Drives the account sign-in flow end to end against the test backend and passport: a screen opens
 * the login dialog, the passport's answer comes back through onActivityResult, and
 * UserAccountManager stores the account and tells its listeners. Each test registers one listener
 * before it runs and removes it after, so updates holds only that test's account changes, in
 * order, with null meaning signed out. The tests also check what follows from the stored account:
 * requests the backend accepts, token refresh, sign-out clearing the device parameters, a backend
 * 401 signing the user out, and an answer without a token being refused.
 */
package com.pritenor.video.account

import com.pritenor.video.AppTest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.support.v7.app.AppCompatActivity
import android.widget.TextView
import backend.Backend
import com.github.salomonbrys.kodein.instance
import com.pritenor.library.datacollection.datamodule.network.device.DeviceInfo
import com.pritenor.video.R
import com.pritenor.video.await
import com.pritenor.video.data.api.APIUrl
import com.pritenor.video.data.repositories.VideoRepository
import com.pritenor.video.exception.Exception401
import com.pritenor.video.settle
import com.pritenor.video.waitUntil
import com.xiaomi.accountsdk.account.XMPassport
import com.xiaomi.accountsdk.account.data.PasswordLoginParams
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** A screen that offers sign-in, with the one line an activity needs for the passport's answer. */
class SignInHostActivity : AppCompatActivity() {
    /**
     * The theme must be set before super.onCreate, because AppCompatActivity needs an AppCompat
     * theme when it sets up its window and throws without one.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.AppTheme)
        super.onCreate(savedInstanceState)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The passport's answer reaches UserAccountManager only through this forwarding, so
        // without it the sign-in in the first test would never complete.
        UserAccountManager(this).handleActivityResult(requestCode, resultCode, data)
    }
}

class SignInTest : AppTest() {
    /**
     * Every account change the listener hears, in the order it arrived: a signed-in account, or
     * null after sign-out.
     */
    private val updates = mutableListOf<AccountInfo?>()

    /** A screen's listener, beside the one MainApp.initUserData registers for DeviceInfo. */
    private val listener = object : UserAccountUpdateListener {
        override fun onUserAccountUpdated(accountInfo: AccountInfo?) {
            updates.add(accountInfo)
        }
    }

    @Before
    fun start() {
        // Each test builds its own UserAccountManager over app, and adding the listener here means
        // it hears every change the test causes.
        UserAccountManager(app).addAccountUpdateListener(listener)
    }

    @After
    fun stop() {
        // Removing the listener keeps one test's updates from leaking into the next test's list.
        UserAccountManager(app).removeAccountUpdateListener(listener)
        // A login dialog left open by a test is closed here, and the safe call covers tests that
        // never opened one.
        UserAccountManager(app).loginDialog()?.dismiss()
    }

    /** The passport screen's answer after signing in with a password on the account server. */
    private fun passportAnswer(user: String): Intent {
        // Signs in for real on the test passport, then copies the result into the extras the
        // manager reads: userId, serviceToken and nickName.
        val info = XMPassport.loginByPassword(PasswordLoginParams.Builder()
                .setUserId(user).setPassword("secret").setServiceId("videodaily").build())
        return Intent().putExtra("userId", info.userId).putExtra("serviceToken", info.serviceToken)
                .putExtra("nickName", info.nickName)
    }

    @Test
    fun signInWithXiaomiAccountStaysSignedInUntilSignOut() {
        val activity = Robolectric.buildActivity(SignInHostActivity::class.java).setup().get()
        // Signed out, login shows the dialog that offers the account choices rather than signing
        // in straight away.
        UserAccountManager(app).login(activity)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        dialog.findViewById<TextView>(R.id.account_login_xiaomi).performClick()
        // Tapping the option starts the passport screen for a result; Robolectric records it
        // instead of launching it.
        val passport = shadowOf(activity).nextStartedActivityForResult
        assertEquals("com.xiaomi.account.action.XIAOMI_ACCOUNT_LOGIN", passport.intent.action)
        // Feeding the answer back goes through SignInHostActivity.onActivityResult, so the
        // manager's update arrives asynchronously, hence the wait.
        shadowOf(activity).receiveResult(passport.intent, Activity.RESULT_OK, passportAnswer("sun"))
        waitUntil { updates.isNotEmpty() }

        // The passport answer for "sun" carries the userId "u_sun", which the manager must keep
        // unchanged.
        val account = updates.last()!!
        assertEquals("u_sun", account.userId)
        assertFalse(dialog.isShowing)
        assertEquals(account.accessToken, UserAccountManager(app).getAccountInfo()!!.accessToken)
        // A like goes through only if the backend accepts the stored token.
        assertTrue(app.kodein.instance<VideoRepository>().loveVideo("v03").await())
        // refreshLogin has to return a new token and store it, and the backend must accept the new
        // token for the second like.
        val refreshed = UserAccountManager(app).refreshLogin(activity).await()
        assertNotEquals(account.accessToken, refreshed.accessToken)
        assertEquals(refreshed.accessToken, UserAccountManager(app).loginUserInfo!!.accessToken)
        assertTrue(app.kodein.instance<VideoRepository>().loveVideo("v04").await())

        // Signing out clears the account, tells listeners with null and removes the user's id from
        // the device parameters.
        UserAccountManager(app).logout()
        assertNull(UserAccountManager(app).getAccountInfo())
        assertNull(updates.last())
        assertEquals("", DeviceInfo.buildParams(app)["uid"])
    }

    @Test
    fun a401FromTheBackendSignsOut() {
        // Moves the main looper's clock on by a second, past the app's gap between toasts, so the
        // toast checked at the end can show.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // Signs in without the dialog by handing the manager the passport answer directly.
        UserAccountManager(app).handleActivityResult(UserAccountManager.REQUEST_CODE_XIAOMI_ACCOUNT_LOGIN,
                Activity.RESULT_OK, passportAnswer("moon"))
        waitUntil { UserAccountManager(app).isLogin() }
        // A backend that no longer knows the account's token.
        val restarted = Backend.start(0)
        APIUrl.BASE_URL = restarted.baseUrl()
        try {
            // runCatching keeps the expected failure as a value, so the test can check its type
            // instead of ending there.
            val error = runCatching { app.kodein.instance<VideoRepository>().loveVideo("v03").await() }.exceptionOrNull()
            assertTrue(error is Exception401)
            // The sign-out after a 401 happens asynchronously, so the test waits for it before
            // checking the listener and the toast.
            waitUntil { UserAccountManager(app).getAccountInfo() == null }
            assertNull(updates.last())
            assertEquals(app.getString(R.string.user_info_error_hint), ShadowToast.getTextOfLatestToast())
        } finally {
            // Stopped in finally, so a failed check doesn't leave the extra server running.
            restarted.stop()
        }
    }

    @Test
    fun aPassportAnswerWithoutTokenSignsNobodyIn() {
        val activity = Robolectric.buildActivity(SignInHostActivity::class.java).setup().get()
        // The dialog is opened first so there is a dialog to show the failure message in.
        UserAccountManager(app).showLoginDialog(activity)
        // The answer has a user id but an empty service token, which must be treated as a failed
        // sign-in.
        UserAccountManager(app).handleActivityResult(UserAccountManager.REQUEST_CODE_XIAOMI_ACCOUNT_LOGIN,
                Activity.RESULT_OK, Intent().putExtra("userId", "u_sun").putExtra("serviceToken", ""))
        // Lets any pending work run, so a wrongly accepted answer would show up as an update or a
        // stored account.
        settle()
        assertNull(UserAccountManager(app).getAccountInfo())
        assertTrue(updates.isEmpty())
        assertEquals(app.getString(R.string.account_login_failed_retry),
                UserAccountManager(app).loginDialog()!!.findViewById<TextView>(R.id.account_login_message).text.toString())
    }
}
