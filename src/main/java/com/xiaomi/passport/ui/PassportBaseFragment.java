/*
 * Shared base for passport fragments, holding argument parsing, back handling, page tracking and
 * result delivery. onCreate reads the skip-login flag and caller package from the arguments. Every
 * show* helper forwards both values to MessageHelper. Between onResume and onPause the fragment is
 * registered as the host activity's back listener and a PageTracker page is open. onViewCreated
 * adds status-bar padding and wires the provisioning back buttons. finishWithResult reports to the
 * authenticator response and closes the activity.
 */
package com.xiaomi.passport.ui;

import android.app.Activity;
import android.app.Fragment;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.xiaomi.accountsdk.account.tracking.PageTracker;
import com.xiaomi.passport.R;
import com.xiaomi.passport.data.AppConfigure;
import com.xiaomi.passport.utils.AccountAuthenticatorHelper;
import com.xiaomi.passport.utils.AuthResultHelper;
import com.xiaomi.passport.utils.MessageHelper;
import com.xiaomi.passport.utils.StatusBarHelper;

import java.util.Locale;

/**
 * Base class for all passport fragment
 */
public abstract class PassportBaseFragment extends Fragment implements OnBackListener {
    /**
     * Set from "extra_show_skip_login" in onCreate. It decides whether onViewCreated wires the
     * provisioning back buttons and is passed on to every message call.
     */
    protected boolean showSkipLogin;
    /**
     * Caller package name from the "androidPackageName" argument; falls back to the host package when empty.
     */
    private String androidPackageName;

    /**
     * Pad view with status bar height.
     *
     * @param padRoot root view to pad with status bar height.
     */
    public static void applyTranslucentPadding(Activity activity, View padRoot) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarHelper.Config systemBar = new StatusBarHelper(activity).getConfig();
            // Adds the inset to the existing top padding, so applying it twice to the same view
            // doubles the padding.
            padRoot.setPadding(padRoot.getPaddingLeft(), padRoot.getPaddingTop() + systemBar.getTopInset(true), padRoot.getPaddingRight(), padRoot.getPaddingBottom());
        }
    }

    private void bindBackButton(View button, boolean shouldShow) {
        if (button != null) {
            button.setVisibility(shouldShow ? View.VISIBLE : View.GONE);

            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Routes the click through the activity's normal back handling, so a
                    // registered back listener sees it.
                    getActivity().onBackPressed();
                }
            });
        }
    }

    /**
     * Passed to PageTracker each time the fragment resumes.
     */
    protected abstract String getPageName();
    
    protected void bindConfigure(TextView view, AppConfigure.ConfigureId id, boolean defaultEnabled) {
        if (view != null && id != null) {
            AppConfigure config = AppConfigure.getInstance();
            setTextAndVisibility(view, config.getText(id), config.isEnabled(id, defaultEnabled));
        }
    }

    protected void showMessage(String text, boolean placeAbove) {
        MessageHelper.showMessage(text, placeAbove, showSkipLogin, getCallerPackage());
    }

    static void setTextAndVisibility(TextView textView, String text, boolean visible) {
        // Empty text leaves the view's current text in place, but visibility is still applied.
        if (!TextUtils.isEmpty(text)) {
            textView.setText(text);
        }
        textView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    protected boolean isConfigEnabled(AppConfigure.ConfigureId id, boolean defaultValue) {
        return AppConfigure.getInstance().isEnabled(id, defaultValue);
    }

    protected void showError(String text) {
        MessageHelper.showError(text, showSkipLogin, getCallerPackage());
    }
    
    protected final String getCallerPackage() {
        // The fallback calls getActivity(), so this needs the fragment to be attached when the
        // argument is absent.
        return !TextUtils.isEmpty(androidPackageName)
                ? androidPackageName : getActivity().getPackageName();
    }

    protected void showWarning(String text) {
        MessageHelper.showWarning(text, showSkipLogin, getCallerPackage());
    }

    protected void showInfo(String text) {
        MessageHelper.showInfo(text, showSkipLogin, getCallerPackage());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            this.showSkipLogin = args.getBoolean("extra_show_skip_login", false);
            this.androidPackageName = args.getString("androidPackageName");
        }
    }

    @Override
    public void onPause() {
        Activity activity = getActivity();
        if (activity instanceof OnBackListenerHost) {
            // Clears the listener only if it is still this fragment, so a listener registered by
            // another fragment is left alone.
            if (equals(((OnBackListenerHost) activity).getOnBackListener())) {
                ((OnBackListenerHost) activity).setOnBackListener(null);
            }
        }

        // Closes the page opened by onPageStart in onResume, keeping the two calls paired.
        PageTracker.getInstance().onPageEnd();
        super.onPause();
    }

    @Override 
    public void onResume() {
        super.onResume();
        Activity activity = getActivity();
        if (activity instanceof OnBackListenerHost) {
            ((OnBackListenerHost) activity).setOnBackListener(this);
        }
        PageTracker.getInstance().onPageStart(getActivity(), getPageName());
    }

    @Override
    public boolean isBackHandled() {
        // Returns false, so by default the fragment does not consume back presses.
        return false;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Activity activity = getActivity();
        if (activity instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) activity;
            if (baseActivity.isTranslucentStatusBar()) {
                applyTranslucentPadding(baseActivity, view);
            }
        }

        if (showSkipLogin) {
            // Compares only the language code, so any locale whose language is Chinese counts. The
            // text back button is shown in that case and the image button otherwise; a missing
            // view is skipped by the null check in bindBackButton.
            boolean isChinaMainland = TextUtils.equals(Locale.getDefault().getLanguage(), Locale.CHINA.getLanguage());
            bindBackButton(view.findViewById(R.id.btn_miui_provision_back), isChinaMainland);
            bindBackButton(view.findViewById(R.id.image_btn_miui_provision_back), !isChinaMainland);
        }
    }

    public void finishWithResult(int result) {
        Activity activity = getActivity();
        if (activity != null) {
            // Sends the result through the "accountAuthenticatorResponse" extra of the launching
            // intent before setting the activity result and finishing. Nothing happens once the
            // fragment is detached.
            AccountAuthenticatorHelper.sendResult(activity.getIntent().getParcelableExtra("accountAuthenticatorResponse"),
                    AuthResultHelper.buildResult(result, null, null));
            activity.setResult(result);
            activity.finish();
        }
    }
}
