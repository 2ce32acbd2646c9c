package com.pritenor.video.account

import com.pritenor.video.AppTest
import android.app.Activity
import android.content.Intent
import android.widget.EditText
import com.pritenor.video.R
import com.pritenor.video.settle
import com.xiaomi.passport.ui.AccountLoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class PassportScreenTest : AppTest() {

    @Test
    fun thePasswordScreenRefusesAnEmptyPasswordAndSignsInWithOne() {
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent(UserAccountManager.ACTION_XIAOMI_ACCOUNT_LOGIN).setPackage(app.packageName)
        val activity = Robolectric.buildActivity(AccountLoginActivity::class.java, intent).setup().get()
        val name = activity.findViewById<EditText>(R.id.et_account_name)
        val password = activity.findViewById<EditText>(R.id.et_account_password)
        name.setText("river")
        activity.findViewById<android.view.View>(R.id.btn_login).performClick()
        settle()
        assertNotNull(password.error)
        assertFalse(activity.isFinishing)

        password.setText("secret")
        activity.findViewById<android.view.View>(R.id.btn_login).performClick()
        val end = System.currentTimeMillis() + 10000
        while (!activity.isFinishing && System.currentTimeMillis() < end) settle(20)
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("u_river", shadowOf(activity).resultIntent.getStringExtra("userId"))
        assertTrue(shadowOf(activity).resultIntent.getStringExtra("serviceToken")!!.isNotEmpty())
    }
}
