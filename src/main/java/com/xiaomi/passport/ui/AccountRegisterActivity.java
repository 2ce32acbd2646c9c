/*
 * Chooses a register page from the launch intent and, when a sign-in started from those pages
 * succeeds, ends the whole screen with that sign-in's result.
 */
package com.xiaomi.passport.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.xiaomi.passport.RegisterType;

/**
 * The register screen (action com.xiaomi.account.action.XIAOMI_ACCOUNT_REG). The extra
 * "register_type_index" (a RegisterType ordinal) picks the page: the recycled-phone page for
 * POSSIBLY_RECYCLED_PHONE, the register page otherwise. Result as the sign-in screen's.
 */
public class AccountRegisterActivity extends BaseActivity {
    /** Sign-ins started from the register pages come back with this request code. */
    private static final int REQUEST_LOGIN = 256;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            // A missing index falls back to DOWNLINK_REG's ordinal, 1, which opens the register
            // page. Every index other than POSSIBLY_RECYCLED_PHONE's, out-of-range ones included,
            // does the same.
            int index = getIntent().getIntExtra("register_type_index", RegisterType.DOWNLINK_REG.ordinal());
            if (index == RegisterType.POSSIBLY_RECYCLED_PHONE.ordinal()) {
                showPage(new AccountRecycleFragment());
            } else {
                showPage(new RegisterFragment());
            }
        }
    }

    /** A sign-in started from here that succeeded ends registration with its result. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and cancelled sign-ins leave the register screen open.
        if (requestCode == REQUEST_LOGIN && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }
}
