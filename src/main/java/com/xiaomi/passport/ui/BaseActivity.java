/*
 * Every passport activity gets the same start-up, back handling and page display from this class.
 * A page registers itself through setOnBackListener and gets the first say on back, and showPage
 * puts a page in the content area with the launch extras as its arguments.
 */
package com.xiaomi.passport.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;

import com.xiaomi.accountsdk.account.AccountSdkDevice;

/**
 * Base of the passport activities: starts the account SDK with the application, lets the page
 * showing take back first, and tells whether the status bar is translucent.
 */
public class BaseActivity extends Activity implements OnBackListenerHost {
    private OnBackListener onBackListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs on every passport activity's creation, with the application rather than the
        // activity, before any page needs the SDK.
        AccountSdkDevice.init(getApplication());
    }

    @Override
    public OnBackListener getOnBackListener() {
        return onBackListener;
    }

    @Override
    public void setOnBackListener(OnBackListener listener) {
        onBackListener = listener;
    }

    @Override
    public void onBackPressed() {
        // A listener that returns true has consumed back, and the activity stays; without a
        // listener, or on false, the usual back behaviour runs.
        if (onBackListener != null && onBackListener.isBackHandled()) {
            return;
        }
        super.onBackPressed();
    }

    /** Whether content is drawn under a translucent status bar (and so needs padding). */
    public boolean isTranslucentStatusBar() {
        // Tests only the one window flag bit, so other flags on the window do not change the
        // answer.
        return (getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0;
    }

    /** Shows the page in the content area, with the intent's extras as its arguments. */
    protected void showPage(PassportBaseFragment page) {
        // Copies the extras, so changing the page's arguments never changes the intent.
        Bundle args = getIntent().getExtras() != null ? new Bundle(getIntent().getExtras()) : new Bundle();
        if (page.getArguments() != null) {
            // The page's own arguments are put last and win over intent extras with the same key.
            args.putAll(page.getArguments());
        }
        page.setArguments(args);
        // replace removes any page already in the content area rather than stacking on it.
        getFragmentManager().beginTransaction().replace(android.R.id.content, page).commit();
    }
}
