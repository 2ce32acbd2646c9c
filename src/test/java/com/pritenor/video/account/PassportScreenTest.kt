/*
 * Walks the passport library's sign-in and registration screens inside the app, as a user would,
 * against the backend replacement, and checks the account the Mine page ends up showing.
 * Robolectric does not open started activities, so next builds each screen from the intent its
 * starter sent, and backTo returns the finished screen's result to that starter. Between clicks
 * the test waits with waitUntil, because requests answer on other threads. SMS codes are read from
 * the backend's record of what it received.
 */
package com.pritenor.video.account

import com.pritenor.video.AppTest
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import com.pritenor.video.MainActivity
import com.pritenor.video.R
import com.pritenor.video.settle
import com.pritenor.video.waitUntil
import com.xiaomi.accountsdk.account.XMPassport
import com.xiaomi.passport.ui.AccountLoginActivity
import com.xiaomi.passport.ui.AccountRegisterActivity
import com.xiaomi.passport.ui.AreaCodePickerActivity
import com.xiaomi.passport.ui.AreaCodePickerAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class PassportScreenTest : AppTest() {
    /**
     * Dismisses any sign-in dialog the Mine page left showing, so it is not reported as the latest
     * dialog in the next test.
     */
    @After
    fun closeSignInDialog() {
        UserAccountManager(app).loginDialog()?.dismiss()
    }

    /** A screen started for a result, opened as Android opens it, with the intent that started it. */
    private class Opened<T : Activity>(val intent: Intent, val screen: T)

    private fun <T : Activity> next(from: Activity, type: Class<T>): Opened<T> {
        /**
         * Takes the latest request off the starter's queue; if nothing was started for a result,
         * reading .intent throws.
         */
        val intent = shadowOf(from).nextStartedActivityForResult.intent
        /**
         * The intent may be implicit, so the package manager resolves it and the target must be
         * the expected class.
         */
        assertEquals(type.name, app.packageManager.resolveActivity(intent, 0).activityInfo.name)
        /**
         * The new screen gets a copy, so changes it makes to its own intent leave the kept one
         * intact for receiveResult.
         */
        return Opened(intent, Robolectric.buildActivity(type, Intent(intent)).setup().get())
    }

    /** Once the screen is done, its result goes back to the one that started it. */
    private fun <T : Activity> Opened<T>.backTo(from: Activity) {
        // Waits until the screen calls finish, after which its result code and data are final.
        waitUntil { screen.isFinishing }
        // receiveResult matches the waiting request through the intent that was started, which is
        // why Opened keeps it.
        shadowOf(from).receiveResult(intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
    }

    /** The Mine page's sign-in: 登录, then 小米账号 in the sign-in dialog. */
    private fun mineSignIn(main: MainActivity): Opened<AccountLoginActivity> {
        // The tab and the account row may appear only after startup work, hence the waits before
        // each click.
        waitUntil { main.findViewById<View>(R.id.tabMine)?.isShown == true }
        main.findViewById<View>(R.id.tabMine).performClick()
        waitUntil { main.findViewById<View>(R.id.mineAccount)?.isShown == true }
        main.findViewById<View>(R.id.mineAccount).performClick()
        // The sign-in dialog opened by the Mine click is the latest dialog; its account option
        // starts the sign-in screen.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.account_login_xiaomi).performClick()
        return next(main, AccountLoginActivity::class.java)
    }

    private fun mineAccount(main: MainActivity) = main.findViewById<TextView>(R.id.mineAccount).text.toString()

    /** The code the account server sends the phone by SMS when asked. */
    private fun smsCode(phone: String, ask: () -> Unit): String {
        // Only records received after this point count, so an older SMS to the same number is not
        // taken.
        val before = backend.received.size
        ask()
        waitUntil { backend.received.drop(before).any { it.startsWith("sms $phone ") } }
        // The code is the last word of the newest matching record: from "sms <phone> <code>" it
        // takes <code>.
        return backend.received.last { it.startsWith("sms $phone ") }.substringAfterLast(' ')
    }

    /** An account registered on this phone before, as the register pages do it on the account server. */
    private fun registeredEarlier(phone: String, password: String) {
        // Goes through the passport API directly, with no screens: a code by SMS, a verification
        // ticket, then the account with its password.
        val code = smsCode(phone) { XMPassport.sendPhoneCode(phone) }
        val verified = XMPassport.verifyRegisterPhone(phone, code, "passportapi", "d", null)
        XMPassport.register(phone, password, verified.ticketToken, "passportapi")
    }

    /** The phone page's 注册 → 用其他手机号码注册: the register page, where the phone gets its code and is verified. */
    private fun registerPhone(login: Activity, phone: String): Opened<AccountRegisterActivity> {
        login.findViewById<View>(R.id.btn_reg).performClick()
        // Waiting for a PassportDialog skips any earlier dialog that is still reported as the
        // latest.
        waitUntil { ShadowDialog.getLatestDialog() is com.xiaomi.passport.widget.PassportDialog }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.reg_by_other_phone).performClick()
        val register = next(login, AccountRegisterActivity::class.java)
        register.screen.findViewById<EditText>(R.id.et_account_name).setText(phone)
        // The page sends the code to the number with the +86 region prefix, so the backend records
        // it under that form.
        val code = smsCode("+86$phone") { register.screen.findViewById<View>(R.id.btn_send_vcode).performClick() }
        register.screen.findViewById<EditText>(R.id.et_verify_code).setText(code)
        // This first 注册 submits the verified phone; what the page shows next depends on whether
        // the phone already has an account.
        register.screen.findViewById<View>(R.id.btn_reg).performClick()
        return register
    }

    @Test
    fun thePhoneSignInPagePicksAnAreaCodeAndSignsIn() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val login = mineSignIn(main)
        val region = login.screen.findViewById<TextView>(R.id.phone_region_iso)
        // The region starts at +86; choosing GB in the area-code list must switch it to +44.
        assertEquals("+86", region.text.toString())
        region.performClick()
        val picker = next(login.screen, AreaCodePickerActivity::class.java)
        val list = picker.screen.findViewById<ListView>(R.id.passport_area_code_list)
        // The position is found by the item's ISO code rather than by a fixed index.
        val uk = (0 until list.count).first { (list.adapter as AreaCodePickerAdapter).getAreaCodeItem(it).countryIso == "GB" }
        // performItemClick needs a view for the item, which getView builds here without a recycled
        // one.
        list.performItemClick(list.adapter.getView(uk, null, list), uk, uk.toLong())
        picker.backTo(login.screen)
        assertEquals("+44", region.text.toString())
        login.screen.findViewById<EditText>(R.id.phone_account_name).setText("7700900123")
        login.screen.findViewById<EditText>(R.id.et_account_password).setText("secret")
        login.screen.findViewById<View>(R.id.btn_login).performClick()
        login.backTo(main)
        // The expected name is 用户 followed by the region digits and the number, 44 here.
        waitUntil { mineAccount(main).startsWith("用户447700900123") }
    }

    @Test
    fun aNewPhoneRegistersWithItsSmsCodeThenItsPasswordAndEndsSignedIn() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val login = mineSignIn(main)
        val register = registerPhone(login.screen, "13800138000")
        val password = { register.screen.findViewById<EditText>(R.id.et_account_password) }
        waitUntil { password().isShown }
        // After verification the password field appears and the account name now carries the +86
        // prefix.
        assertEquals("+8613800138000", register.screen.findViewById<EditText>(R.id.et_account_name).text.toString())
        password().setText("secret")
        // This second 注册, now with a password, creates the account and finishes the page; its
        // result goes to the sign-in screen, and that one's to MainActivity.
        register.screen.findViewById<View>(R.id.btn_reg).performClick()
        register.backTo(login.screen)
        login.backTo(main)
        waitUntil { mineAccount(main).startsWith("用户8613800138000") }
    }

    @Test
    fun aPhoneWithAnAccountLeadsToItsRecyclePageAndItsSignIn() {
        // An account registered beforehand makes the register page find one on this phone and
        // offer its recycle choices.
        registeredEarlier("+8613900139000", "old-secret")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val login = mineSignIn(main)
        val register = registerPhone(login.screen, "13900139000")
        // The recycle page's views replace the register page's, so the test waits for the confirm
        // button to exist.
        waitUntil { register.screen.findViewById<View>(R.id.btn_confirm_account) != null }
        assertEquals("用户名：用户8613900139000", register.screen.findViewById<TextView>(R.id.user_name).text.toString())
        register.screen.findViewById<View>(R.id.btn_confirm_account).performClick()
        // Confirming opens a second sign-in screen, started from the register page, with the phone
        // already filled in.
        val phoneLogin = next(register.screen, AccountLoginActivity::class.java)
        assertEquals("+8613900139000", phoneLogin.screen.findViewById<EditText>(R.id.phone_account_name).text.toString())
        val password = phoneLogin.screen.findViewById<EditText>(R.id.et_account_password)
        password.setText("wrong")
        phoneLogin.screen.findViewById<View>(R.id.btn_login).performClick()
        // A wrong password puts an error on the field and keeps the screen open.
        waitUntil { password.error != null }
        password.setText("old-secret")
        phoneLogin.screen.findViewById<View>(R.id.btn_login).performClick()
        phoneLogin.backTo(register.screen)
        register.backTo(login.screen)
        // Robolectric keeps one request per intent filter, and the sign-in screen was started twice:
        // the Mine page's request is answered by its code.
        waitUntil { login.screen.isFinishing }
        // Hands the result to MainActivity directly under the request code the Mine page used.
        shadowOf(main).callOnActivityResult(UserAccountManager.REQUEST_CODE_XIAOMI_ACCOUNT_LOGIN,
                shadowOf(login.screen).resultCode, shadowOf(login.screen).resultIntent)
        waitUntil { mineAccount(main).startsWith("用户8613900139000") }
    }

    @Test
    fun aRecycledPhoneRegistersANewAccountAndEndsSignedIn() {
        // The same earlier account, but this time the test chooses to register a new one on the
        // phone.
        registeredEarlier("+8613900139000", "old-secret")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val login = mineSignIn(main)
        val register = registerPhone(login.screen, "13900139000")
        waitUntil { register.screen.findViewById<View>(R.id.btn_reg_account) != null }
        register.screen.findViewById<View>(R.id.btn_reg_account).performClick()
        val password = { register.screen.findViewById<EditText>(R.id.et_account_password) }
        waitUntil { password()?.isShown == true }
        password().setText("new-secret")
        register.screen.findViewById<View>(R.id.btn_reg).performClick()
        register.backTo(login.screen)
        login.backTo(main)
        // The new account's name continues with _ after the number, which tells it apart from the
        // earlier account.
        waitUntil { mineAccount(main).startsWith("用户8613900139000_") }
    }

    @Test
    fun emailRegistrationStartsEmptyAfterAPhoneAndEndsSignedIn() {
        // The sign-in screen as 是我的帐号，去登录 of the recycled-phone page opens it: with the phone.
        val intent = Intent(UserAccountManager.ACTION_XIAOMI_ACCOUNT_LOGIN).setPackage(app.packageName)
                .putExtra("extra_phone", "+8613800138000")
        val login = Robolectric.buildActivity(AccountLoginActivity::class.java, intent).setup().get()
        login.findViewById<View>(R.id.btn_reg).performClick()
        waitUntil { ShadowDialog.getLatestDialog() is com.xiaomi.passport.widget.PassportDialog }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.reg_by_email).performClick()
        val register = next(login, AccountRegisterActivity::class.java)
        val email = register.screen.findViewById<EditText>(R.id.et_account_name)
        // The email page must not take over the phone given in the intent: its field starts empty
        // and shows the email hint.
        assertEquals("", email.text.toString())
        assertEquals(app.getString(R.string.passport_email_hint), email.hint.toString())
        email.setText("river@example.com")
        register.screen.findViewById<EditText>(R.id.et_account_password).setText("secret")
        register.screen.findViewById<View>(R.id.btn_reg).performClick()
        // With no Mine page here, the test checks the sign-in screen's own result: OK, with userId
        // u_ followed by the address entered.
        register.backTo(login)
        waitUntil { login.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(login).resultCode)
        assertEquals("u_river@example.com", shadowOf(login).resultIntent.getStringExtra("userId"))
    }

    @Test
    fun thePasswordScreenRefusesAnEmptyPasswordAndSignsInWithOne() {
        // A local app shadows the inherited one; only its package name is needed for the intent.
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent(UserAccountManager.ACTION_XIAOMI_ACCOUNT_LOGIN).setPackage(app.packageName)
        val activity = Robolectric.buildActivity(AccountLoginActivity::class.java, intent).setup().get()
        // Switches to the name-and-password form; settle gives its views time to appear.
        activity.findViewById<View>(R.id.login_by_other_ways).performClick()
        settle()
        val name = activity.findViewById<EditText>(R.id.et_account_name)
        val password = activity.findViewById<EditText>(R.id.et_account_password)
        name.setText("river")
        // With a name but no password the click is refused: the password field gets an error and
        // the screen stays open.
        activity.findViewById<android.view.View>(R.id.btn_login).performClick()
        settle()
        assertNotNull(password.error)
        assertFalse(activity.isFinishing)

        password.setText("secret")
        activity.findViewById<android.view.View>(R.id.btn_login).performClick()
        val end = System.currentTimeMillis() + 10000
        // Polls in 20 ms steps for up to 10 seconds until the sign-in finishes the screen.
        while (!activity.isFinishing && System.currentTimeMillis() < end) settle(20)
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("u_river", shadowOf(activity).resultIntent.getStringExtra("userId"))
        // The result carries u_ followed by the name as userId, plus a non-empty service token.
        assertTrue(shadowOf(activity).resultIntent.getStringExtra("serviceToken")!!.isNotEmpty())
    }
}
