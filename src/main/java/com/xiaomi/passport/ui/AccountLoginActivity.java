/*
 * Picks the first sign-in page from the launching intent's extras and hands those extras on to it
 * through BaseActivity.showPage.
 */
package com.xiaomi.passport.ui;

import android.accounts.AccountManager;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * The sign-in screen (action com.xiaomi.account.action.XIAOMI_ACCOUNT_LOGIN). It shows the phone
 * sign-in page (whose "other ways" lead to the password page), or the account sign-in page when an
 * account's name is handed in without a phone (signing in to that account again, as AccountManager
 * asks); its extras become the page's arguments.
 * <p>
 * Result: RESULT_OK with extras "userId", "serviceToken", "nickName" once signed in;
 * RESULT_CANCELED when left without signing in.
 */
public class AccountLoginActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on first creation; after recreation the fragment manager restores the page itself,
        // and showing a new one would replace it and its state.
        if (savedInstanceState == null) {
            // Example: an account name with no extra_phone opens the account page. An account name
            // together with a phone, or no account name, opens the phone page.
            boolean accountLogin = !TextUtils.isEmpty(getIntent().getStringExtra(AccountManager.KEY_ACCOUNT_NAME))
                    && TextUtils.isEmpty(getIntent().getStringExtra("extra_phone"));
            showPage(accountLogin ? new AccountLoginFragment() : new PhoneAccountLoginFragment());
        }
    }
}
