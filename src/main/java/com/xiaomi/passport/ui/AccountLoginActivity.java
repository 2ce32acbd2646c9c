package com.xiaomi.passport.ui;

import android.os.Bundle;
import android.text.TextUtils;

/**
 * The sign-in screen (action com.xiaomi.account.action.XIAOMI_ACCOUNT_LOGIN). It shows the phone
 * sign-in page when a phone is handed in ("extra_phone", as after verifying a registered phone)
 * and the account sign-in page otherwise; its extras become the page's arguments.
 * <p>
 * Result: RESULT_OK with extras "userId", "serviceToken", "nickName" once signed in;
 * RESULT_CANCELED when left without signing in.
 */
public class AccountLoginActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            boolean phoneLogin = getIntent().getExtras() != null
                    && !TextUtils.isEmpty(getIntent().getExtras().getString("extra_phone"));
            showPage(phoneLogin ? new PhoneAccountLoginFragment() : new AccountLoginFragment());
        }
    }
}
