/*
 * Drives one password sign-in from tap to result. A login tap reaches doLogin, which checks the
 * fields and posts login. login runs XMPassport.loginByPassword on a single thread shared by the
 * whole process and posts the outcome back to the main thread. There onLoginSuccess answers the
 * caller, or onLoginFailed marks a field or loads a captcha. Fields hold the state between steps:
 * loginInProgress blocks a second sign-in, captchaUrl and captchaIck tie the typed code to the
 * latest image, and pageInitialized lets initPage run once per view. Subclasses reshape the page
 * through the overridable hooks, and registrations they start come back in onActivityResult.
 */
package com.xiaomi.passport.ui;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.xiaomi.accountsdk.account.XMPassport;
import com.xiaomi.accountsdk.account.data.AccountInfo;
import com.xiaomi.accountsdk.account.data.PasswordLoginParams;
import com.xiaomi.accountsdk.account.exception.InvalidCredentialException;
import com.xiaomi.accountsdk.account.exception.NeedCaptchaException;
import com.xiaomi.accountsdk.request.AccessDeniedException;
import com.xiaomi.accountsdk.request.InvalidResponseException;
import com.xiaomi.passport.PassportRegistry;
import com.xiaomi.passport.R;
import com.xiaomi.passport.RegisterType;
import com.xiaomi.passport.interfaces.PassportCallback;
import com.xiaomi.passport.task.CaptchaTask;
import com.xiaomi.passport.utils.AccountAuthenticatorHelper;
import com.xiaomi.passport.utils.AccountUtils;
import com.xiaomi.passport.utils.AuthResultHelper;
import com.xiaomi.passport.utils.HashedDeviceIdUtil;
import com.xiaomi.passport.utils.PassportPrefs;
import com.xiaomi.passport.utils.PassportUiUtils;

import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The password sign-in page, and the base of the account and phone sign-in pages. It reads the
 * user and password fields, refuses an empty one with an error on the field, and signs in through
 * XMPassport off the main thread (with a captcha when the server asks for one). On success the
 * account is kept (AccountUtils) and the activity finishes with RESULT_OK and an Intent carrying
 * "userId", "serviceToken" and "nickName".
 * <p>
 * Arguments (the activity's extras): "service_id" (the service to sign in to, default
 * "passportapi"), "callback_url", "title", "extra_username" (the user to fill in), "extra_phone"
 * and "country_iso" (the phone to fill in), "login_except_phone" (the page is the non-phone
 * alternative of the phone page).
 */
public class LoginBaseFragment extends PassportBaseFragment implements View.OnClickListener {
    /**
     * registerIntent pins this action to this app's own package.
     */
    public static final String ACTION_REGISTER = "com.xiaomi.account.action.XIAOMI_ACCOUNT_REG";
    /**
     * Keys of the result Intent; callers read the signed-in account under these names.
     */
    public static final String EXTRA_USER_ID = "userId";
    public static final String EXTRA_SERVICE_TOKEN = "serviceToken";
    public static final String EXTRA_NICK_NAME = "nickName";
    /**
     * Used when the arguments carry no "service_id" or a null one. An empty string is kept as
     * given.
     */
    public static final String DEFAULT_SID = "passportapi";
    /** Request code of the register screen started from a sign-in page. */
    protected static final int REQUEST_REGISTER = 16;

    /**
     * Also the page name, unless a subclass overrides getFragmentTag.
     */
    private static final String TAG = "LoginBaseFragment";
    /**
     * Static and single-threaded, so sign-ins from every page in the process run one at a time, in
     * the order they were started.
     */
    private static final Executor LOGIN_EXECUTOR = Executors.newSingleThreadExecutor();

    protected TextView loginPromptView;
    protected PassportGroupEditText accountNameInput;
    /**
     * Bound only by phone subclasses. On this page they stay null, which is why phone code checks
     * phoneInput before use.
     */
    protected View phoneAccountNameArea;
    protected TextView regionCodeView;
    protected EditText phoneInput;
    protected PassportGroupEditText passwordInput;
    protected PassportGroupEditText captchaInput;
    protected ImageView captchaImage;
    protected View captchaArea;
    protected ImageView showPasswordButton;
    /**
     * Lives in the fragment, not the view, so a recreated view shows the password the same way.
     */
    protected boolean passwordVisible;
    protected Button loginButton;
    protected TextView forgotPasswordButton;

    protected String titleText;
    protected String sid;
    protected String callbackUrl;
    protected String countryIso;
    /**
     * Set by setPresenter before onCreate, or else created there.
     */
    protected LoginPresenter presenter;
    /** The SIM slots that can register by SIM (uplink); empty when none can. */
    protected int[] regWays = new int[0];

    /**
     * Background results are posted here so that they touch views only on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Null until the server asks for a captcha. Once it is set, initPage shows the captcha area
     * again on a new view.
     */
    private String captchaUrl;
    /**
     * The token that came with the latest captcha image. It is sent only together with a typed
     * code.
     */
    private String captchaIck;
    /**
     * Read and written only on the main thread: set in login and cleared in the posted outcome.
     */
    private boolean loginInProgress;
    /**
     * Reset in onDestroyView, so the next view is set up again in onStart.
     */
    private boolean pageInitialized;

    /**
     * onCreate creates a presenter only when none was set, so one given before onCreate is kept.
     */
    public void setPresenter(LoginPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected String getPageName() {
        return getFragmentTag();
    }

    protected String getFragmentTag() {
        return TAG;
    }

    /** Whether the user signs in with a phone number (region and number) rather than an account name. */
    protected boolean isPhoneAccountLogin() {
        return false;
    }

    /** Whether the page offers registration next to sign-in. */
    protected boolean showsRegisterPrompt() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments an empty bundle is used, so every default below applies.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        sid = args.getString("service_id", DEFAULT_SID);
        callbackUrl = args.getString("callback_url");
        titleText = args.getString("title");
        countryIso = args.getString("country_iso");
        // A region handed in wins; otherwise the SIM's or the network's is used. It stays null
        // when neither is known.
        if (TextUtils.isEmpty(countryIso)) {
            countryIso = PassportRegistry.getUserEnvironment().getCountryIso(getActivity());
        }
        if (presenter == null) {
            presenter = new LoginPresenter(getActivity());
        }
    }

    /** The plain password page (the account login layout without its register part). */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached here; the fragment manager adds the returned view to its container.
        View view = inflater.inflate(R.layout.passport_account_login, container, false);
        loginPromptView = view.findViewById(R.id.login_prompt);
        accountNameInput = view.findViewById(R.id.et_account_name);
        // The group styles make the name and password fields look like one block, with the captcha
        // field standing alone.
        accountNameInput.setStyle(PassportGroupEditText.Style.FirstItem);
        // On the page that stands in for the phone page, the hint says that a phone number is not
        // what goes in this field.
        if (getArguments() != null && getArguments().getBoolean("login_except_phone")) {
            accountNameInput.setHint(R.string.passport_account_name_except_phone_hint);
        }
        passwordInput = view.findViewById(R.id.et_account_password);
        passwordInput.setStyle(PassportGroupEditText.Style.LastItem);
        captchaInput = view.findViewById(R.id.et_captcha_code);
        captchaInput.setStyle(PassportGroupEditText.Style.SingleItem);
        captchaImage = view.findViewById(R.id.et_captcha_image);
        captchaImage.setOnClickListener(this);
        captchaArea = view.findViewById(R.id.et_captcha_area);
        showPasswordButton = view.findViewById(R.id.show_password_img);
        showPasswordButton.setOnClickListener(this);
        loginButton = view.findViewById(R.id.btn_login);
        loginButton.setOnClickListener(this);
        forgotPasswordButton = view.findViewById(R.id.forgot_pwd);
        forgotPasswordButton.setOnClickListener(this);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Pages that don't set themselves up in onViewCreated are set up here.
        if (!pageInitialized && getView() != null) {
            initPage();
        }
    }

    @Override
    public void onDestroyView() {
        pageInitialized = false;
        super.onDestroyView();
    }

    /** Sets the page up once its views are bound: title, password field, captcha, user, register part. */
    protected void initPage() {
        // Set first, so the onStart check does not run the setup again.
        pageInitialized = true;
        bindTitle(titleText);
        // Reapplies the remembered visibility to the new password field.
        updatePasswordVisibility(passwordVisible);
        if (captchaArea != null) {
            captchaArea.setVisibility(captchaUrl != null ? View.VISIBLE : View.GONE);
        }
        Bundle args = getArguments();
        // Fills only an empty field, so text the user typed or the view restored is not
        // overwritten.
        if (args != null && accountNameInput != null && TextUtils.isEmpty(accountNameInput.getText())) {
            // extra_username wins over the account name AccountManager passed in; the latter is
            // used only when extra_username is absent.
            String user = args.getString("extra_username", args.getString(AccountManager.KEY_ACCOUNT_NAME));
            if (!TextUtils.isEmpty(user)) {
                accountNameInput.setText(user);
            }
        }
        // Layouts without a register area skip this step.
        View registerArea = getView() != null ? getView().findViewById(R.id.passport_reg_area) : null;
        if (registerArea != null) {
            registerArea.setVisibility(showsRegisterPrompt() ? View.VISIBLE : View.GONE);
        }
        updateRegisterViews();
    }

    /** Shows the title (when there is one) as the page's prompt. */
    protected void bindTitle(String title) {
        // An empty or missing title keeps the prompt text from the layout.
        if (loginPromptView != null && !TextUtils.isEmpty(title)) {
            loginPromptView.setText(title);
        }
    }

    /** Finds which SIM slots can register; pages showing register controls update them after this. */
    protected void updateRegisterViews() {
        // Without a presenter, no slot can register, so uplink stays off.
        regWays = presenter != null ? presenter.getRegisterSlots() : new int[0];
    }

    /** Whether registering by the SIM card (uplink) is possible: a ready SIM is there. */
    protected boolean isUplinkEnabled() {
        // Example: regWays {0} gives true; an empty array gives false.
        return regWays != null && regWays.length > 0;
    }

    /** Shows the password as text or as dots, and the show-password button's state. */
    protected void updatePasswordVisibility(boolean visible) {
        if (passwordInput != null) {
            // Changing the input type can move the caret, so its position is saved and put back if
            // it still fits the text.
            int selection = passwordInput.getSelectionEnd();
            passwordInput.setInputType(InputType.TYPE_CLASS_TEXT
                    | (visible ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD));
            if (selection >= 0 && selection <= passwordInput.length()) {
                passwordInput.setSelection(selection);
            }
        }
        if (showPasswordButton != null) {
            // The selected state marks the button while the password shows as text.
            showPasswordButton.setSelected(visible);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        if (view == loginButton) {
            showMessage("click_login_btn", false);
            doLogin();
        } else if (view == captchaImage) {
            // Before any captcha was asked for, a tap on the image does nothing.
            if (captchaUrl != null) {
                loadCaptcha(captchaUrl);
            }
        } else if (view == showPasswordButton) {
            passwordVisible = !passwordVisible;
            updatePasswordVisibility(passwordVisible);
        } else if (view == forgotPasswordButton) {
            showMessage("click_forgot_password_btn", false);
            openForgotPassword();
        }
    }

    /**
     * Checks the fields in order (user, password, captcha while it shows); the first empty one gets
     * an error and nothing is sent. Otherwise signs in.
     */
    protected void doLogin() {
        // Spaces around the name are dropped. Example: "  user1 " is sent as "user1", and all
        // spaces counts as empty.
        String accountName = accountNameInput.getText().toString().trim();
        if (TextUtils.isEmpty(accountName)) {
            accountNameInput.setError(getString(R.string.passport_error_empty_username));
            accountNameInput.requestFocus();
            return;
        }
        final String user = accountName;
        // The password is not trimmed; its spaces are sent as typed.
        final String password = passwordInput.getText().toString();
        if (TextUtils.isEmpty(password)) {
            passwordInput.setError(getString(R.string.passport_error_empty_pwd));
            passwordInput.requestFocus();
            return;
        }
        String code = null;
        // A captcha code is required only while the captcha area shows; otherwise code stays null.
        if (captchaArea != null && captchaArea.getVisibility() == View.VISIBLE) {
            code = captchaInput.getText().toString();
            if (TextUtils.isEmpty(code)) {
                captchaInput.setError(getString(R.string.passport_error_empty_captcha_code));
                captchaInput.requestFocus();
                return;
            }
        }
        final String captchaCode = code;
        // Posted rather than run at once: the sign-in starts after the current click event and is
        // dropped if the page has left by then.
        runAsync(new Runnable() {
            @Override
            public void run() {
                login(user, password, captchaCode, sid, callbackUrl);
            }
        });
    }

    /** Runs the action on the main thread after the current event, if the page is still there. */
    protected void runAsync(final Runnable action) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    action.run();
                }
            }
        });
    }

    /**
     * Signs in with XMPassport on a background thread and keeps the account; the outcome comes back
     * to the page on the main thread. A second call while one is running is ignored.
     */
    protected void login(final String accountName, String password, final String captchaCode, String serviceId, String callback) {
        Activity activity = getActivity();
        // A second tap while a sign-in runs returns here, so one request is in flight per page.
        if (activity == null || loginInProgress) {
            return;
        }
        loginInProgress = true;
        if (loginButton != null) {
            // The button stays disabled until the outcome comes back.
            loginButton.setEnabled(false);
        }
        // The background work keeps only the application context, never the activity.
        final Context appContext = activity.getApplicationContext();
        // The captcha token goes out only with a code. A first try without a captcha sends
        // neither, and a later try sends the code with the token of the image it belongs to.
        final PasswordLoginParams params = new PasswordLoginParams.Builder()
                .setUserId(accountName)
                .setPassword(password)
                .setServiceId(serviceId)
                .setCaptCode(captchaCode)
                .setCaptIck(captchaCode != null ? captchaIck : null)
                .setDeviceId(new HashedDeviceIdUtil(appContext).getHashedDeviceId())
                .setReturnStsUrl(callback)
                .build();
        LOGIN_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                LoginOutcome outcome;
                try {
                    // Blocks on the network, which is why it runs on the executor and not the main
                    // thread.
                    AccountInfo info = XMPassport.loginByPassword(params);
                    // The account is saved on the background thread before the outcome is posted,
                    // so it is kept even if the page is gone by then.
                    AccountUtils.saveAccountInfo(appContext, info.getUserId(), info);
                    outcome = new LoginOutcome(info, null);
                } catch (InvalidCredentialException | NeedCaptchaException | AccessDeniedException
                        | InvalidResponseException | IOException | RuntimeException e) {
                    // Any of these failures ends as an outcome with no account, which the main
                    // thread sorts by type.
                    outcome = new LoginOutcome(null, e);
                }
                final LoginOutcome result = outcome;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Cleared before the isAdded check, so a page that left and came back is
                        // not stuck refusing sign-ins.
                        loginInProgress = false;
                        if (!isAdded()) {
                            return;
                        }
                        if (loginButton != null) {
                            loginButton.setEnabled(true);
                        }
                        // A non-null account means success; otherwise error holds the cause.
                        if (result.info != null) {
                            onLoginSuccess(result.info);
                        } else {
                            onLoginFailed(result.error, captchaCode);
                        }
                    }
                });
            }
        });
    }

    /**
     * Carries a sign-in's result across threads; exactly one of info and error is set.
     */
    private static final class LoginOutcome {
        final AccountInfo info;
        final Exception error;

        LoginOutcome(AccountInfo info, Exception error) {
            this.info = info;
            this.error = error;
        }
    }

    /** Answers the caller: the account to AccountManager's request if one opened us, and the activity's result. */
    protected void onLoginSuccess(AccountInfo info) {
        // A page already detached from its activity answers nobody.
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        showMessage("login_success", false);
        // Only phone pages keep the phone and region; getSavedPhone and getSavedCountryIso offer
        // them next time.
        if (isPhoneAccountLogin() && phoneInput != null) {
            PassportPrefs prefs = new PassportPrefs(activity, AccountUtils.LoginPrefs.NAME);
            prefs.putString(AccountUtils.LoginPrefs.KEY_PHONE, phoneInput.getText().toString());
            prefs.putString(AccountUtils.LoginPrefs.KEY_COUNTRY_ISO, countryIso);
        }
        PassportCallback callback = PassportRegistry.getPassportCallback();
        if (callback != null) {
            callback.onSignedIn(info.getUserId(), info.getServiceId());
        }
        // Sends the result through the authenticator response found in the activity's intent, if
        // there is one, as well as through the activity result below.
        AccountAuthenticatorHelper.sendResult(
                activity.getIntent().getParcelableExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE),
                AuthResultHelper.buildResult(Activity.RESULT_OK, info.getUserId(), info.getServiceToken()));
        Intent data = new Intent();
        data.putExtra(EXTRA_USER_ID, info.getUserId());
        data.putExtra(EXTRA_SERVICE_TOKEN, info.getServiceToken());
        data.putExtra(EXTRA_NICK_NAME, info.getNickName());
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }

    /** Shows why the sign-in failed: on the password or captcha field, or as a toast. */
    protected void onLoginFailed(Exception error, String captchaCode) {
        // Checked in this order. Anything that is not one of the four named types, runtime
        // failures included, ends in the server-error toast.
        if (error instanceof InvalidCredentialException) {
            showError("password_error");
            passwordInput.setError(getString(R.string.passport_bad_authentication));
            passwordInput.requestFocus();
        } else if (error instanceof NeedCaptchaException) {
            showWarning("captcha_error");
            // Shows the captcha and clears the old code. Example: a first try with no code gets
            // the enter-captcha message, and a try with a wrong code gets the wrong-captcha
            // message.
            captchaArea.setVisibility(View.VISIBLE);
            captchaInput.setText(null);
            captchaInput.setError(getString(captchaCode != null ? R.string.passport_wrong_captcha
                    : R.string.passport_error_empty_captcha_code));
            captchaInput.requestFocus();
            // Loads the image from the URL the server sent, which also becomes captchaUrl for
            // later taps.
            loadCaptcha(((NeedCaptchaException) error).getCaptchaUrl());
        } else if (error instanceof AccessDeniedException) {
            showError("access_denied");
            Toast.makeText(getActivity(), R.string.passport_access_denied, Toast.LENGTH_LONG).show();
        } else if (error instanceof IOException) {
            showError("network_error");
            Toast.makeText(getActivity(), R.string.passport_error_network, Toast.LENGTH_LONG).show();
        } else {
            showError("server_error");
            Toast.makeText(getActivity(), R.string.passport_error_server, Toast.LENGTH_LONG).show();
        }
    }

    /** Fetches the captcha image into the captcha view; tapping the image fetches a new one. */
    protected void loadCaptcha(String url) {
        // Stored before the fetch, so a tap retries the same URL and a new view shows the captcha
        // area even if this fetch fails.
        captchaUrl = url;
        new CaptchaTask.CaptchaTaskBuilder()
                .setUrl(url)
                .setCallback(new CaptchaTask.CaptchaCallback() {
                    @Override
                    public void onCaptchaLoaded(Pair<Bitmap, String> captcha) {
                        // The image may arrive after the page has left; it is then dropped.
                        if (!isAdded()) {
                            return;
                        }
                        // On a failed fetch the old image and token stay and a network toast
                        // shows.
                        if (captcha == null) {
                            Toast.makeText(getActivity(), R.string.passport_error_network, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        captchaImage.setImageBitmap(captcha.first);
                        // The token is kept with its image, so the code the user types is checked
                        // against the picture shown.
                        captchaIck = captcha.second;
                    }
                })
                .build()
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void openForgotPassword() {
        try {
            // Opens the forgot-password page under XMPassport.Urls.BASE_URL in whatever app
            // handles the link; with no such app a toast shows instead.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(XMPassport.Urls.BASE_URL + "/forgetPassword")));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getActivity(), R.string.passport_error_unknown, Toast.LENGTH_SHORT).show();
        }
    }

    /** Registers with the SIM card in that slot (the register screen verifies the SIM's number). */
    protected void startRegister(int simSlot) {
        showMessage("click_upLink_reg_btn", false);
        Intent intent = registerIntent(RegisterType.UPLINK_REG);
        // The register screen gets the slot whose SIM it should use.
        intent.putExtra("extra_sim_slot", simSlot);
        startActivityForResult(intent, REQUEST_REGISTER);
    }

    /** Registers with a phone number that gets a code by SMS. */
    protected void startDownLinkRegister() {
        startActivityForResult(registerIntent(RegisterType.DOWNLINK_REG), REQUEST_REGISTER);
    }

    /**
     * Needs an attached activity for its package name, so it must run only while the page is
     * added.
     */
    private Intent registerIntent(RegisterType type) {
        Intent intent = new Intent(ACTION_REGISTER);
        intent.setPackage(getActivity().getPackageName());
        if (getArguments() != null) {
            // The sign-in's arguments go along, so the register screen signs in to the same
            // service with the same callback.
            intent.putExtras(getArguments());
        }
        // Put last, so it overrides any register_type_index in the arguments. Example: UPLINK_REG
        // sends 0, which AccountRegisterActivity shows as the register page.
        intent.putExtra("register_type_index", type.ordinal());
        return intent;
    }

    /** In the provisioning flow: after a confirmation, leaves without signing in (RESULT_CANCELED). */
    protected void skipLogin() {
        showMessage("provision_click_skip_login_btn", false);
        PassportUiUtils.showConfirmDialog(getActivity(), getString(R.string.passport_skip_login_prompt),
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface dialog, int which) {
                        showMessage("provision_click_confirm_skip_login_btn", false);
                        // Only after the confirmation; dismissing the dialog keeps the page.
                        finishWithResult(Activity.RESULT_CANCELED);
                    }
                });
    }

    /** The phone to fill in: the one handed in, else the last one signed in with. */
    protected String getSavedPhone() {
        // An empty extra_phone counts as none, and the phone saved by the last phone sign-in is
        // used.
        String phone = getArguments() != null ? getArguments().getString("extra_phone") : null;
        if (!TextUtils.isEmpty(phone)) {
            return phone;
        }
        return new PassportPrefs(getActivity(), AccountUtils.LoginPrefs.NAME).getString(AccountUtils.LoginPrefs.KEY_PHONE, null);
    }

    /** The region of that phone: the one handed in (or the phone's), else the last one signed in with. */
    protected String getSavedCountryIso() {
        String iso = getArguments() != null ? getArguments().getString("country_iso") : null;
        if (!TextUtils.isEmpty(iso)) {
            return iso;
        }
        if (getArguments() != null && !TextUtils.isEmpty(getArguments().getString("extra_phone"))) {
            // A phone handed in without its region is taken as one of the device's region, else China's.
            return !TextUtils.isEmpty(countryIso) ? countryIso : Locale.CHINA.getCountry();
        }
        // The region saved by the last phone sign-in, or null when there was none.
        return new PassportPrefs(getActivity(), AccountUtils.LoginPrefs.NAME).getString(AccountUtils.LoginPrefs.KEY_COUNTRY_ISO, null);
    }

    /** A registration that ended signed in ends the sign-in with the same result. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a registration that ended signed in passes its data on as the sign-in's result; a
        // cancelled one leaves the page open.
        if (requestCode == REQUEST_REGISTER && resultCode == Activity.RESULT_OK && getActivity() != null) {
            getActivity().setResult(Activity.RESULT_OK, data);
            getActivity().finish();
        }
    }
}
