/*
 * Drives one register page in two modes chosen from its arguments. With a phone still to verify,
 * it shows the code area and hands the phone and code to RegisterPhoneVerifyTask; otherwise it
 * shows the password field and registers. onCreateView must run first, because it reads the ticket
 * and the uplink flag that the click handlers rely on. Network work runs on plain threads that
 * post back through a main-looper handler, which checks that the fragment is still added before
 * touching views. A registering flag blocks a second submit until the answer arrives.
 */
package com.xiaomi.passport.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.xiaomi.accountsdk.account.XMPassport;
import com.xiaomi.accountsdk.account.data.AccountInfo;
import com.xiaomi.accountsdk.request.AccessDeniedException;
import com.xiaomi.accountsdk.request.InvalidResponseException;
import com.xiaomi.passport.PassportRegistry;
import com.xiaomi.passport.R;
import com.xiaomi.passport.RegisterType;
import com.xiaomi.passport.task.RegisterPhoneVerifyTask;
import com.xiaomi.passport.utils.AccountUtils;
import com.xiaomi.passport.utils.RegionUtils;

import java.io.IOException;
import java.util.Locale;

/**
 * The register page: the new account's name (the verified phone when there is one, or an e-mail
 * address or phone number to type) and its password. A phone not yet verified comes first with
 * its code (sent by SMS on request): RegisterPhoneVerifyTask checks both and routes on, to this
 * page for the verified phone's password or to the recycled-phone page. Registers through
 * XMPassport off the main thread; on success the account is kept and the activity finishes with
 * RESULT_OK and the same extras as a sign-in ("userId", "serviceToken", "nickName").
 */
public class RegisterFragment extends PassportBaseFragment implements View.OnClickListener {
    private static final String TAG = "RegisterFragment";
    /**
     * Argument keys written by newInstance and read back in onCreateView.
     */
    private static final String EXTRA_PHONE = "extra_phone";
    private static final String EXTRA_TICKET_TOKEN = "extra_ticket_token";
    private static final String EXTRA_IS_UPLINK_REG = "extra_is_uplink_reg";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private PassportGroupEditText accountNameInput;
    private PassportGroupEditText passwordInput;
    private Button registerButton;
    private PassportGroupEditText verifyCodeInput;
    private Button sendCodeButton;
    /**
     * Null until a verified phone's ticket arrives through the arguments; while it is null, a page
     * that is not e-mail verifies the phone first.
     */
    private String ticketToken;
    private boolean uplinkReg;
    /**
     * True from the register tap until the result is posted back; it is set and cleared only on
     * the main thread.
     */
    private boolean registering;

    public static RegisterFragment newInstance(String phone, String ticketToken, boolean isUplinkReg, Bundle args) {
        Bundle arguments = new Bundle();
        if (args != null) {
            // The caller's extras are copied first, so the three values below override any keys of
            // the same name.
            arguments.putAll(args);
        }
        arguments.putString(EXTRA_PHONE, phone);
        arguments.putString(EXTRA_TICKET_TOKEN, ticketToken);
        arguments.putBoolean(EXTRA_IS_UPLINK_REG, isUplinkReg);
        RegisterFragment fragment = new RegisterFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected String getPageName() {
        return TAG;
    }

    private RegisterType registerType() {
        // The type travels as an ordinal. A missing, negative or too large index falls back to
        // DOWNLINK_REG; for example, -1 gives DOWNLINK_REG.
        int index = getArguments() != null ? getArguments().getInt("register_type_index", RegisterType.DOWNLINK_REG.ordinal())
                : RegisterType.DOWNLINK_REG.ordinal();
        RegisterType[] types = RegisterType.values();
        return index >= 0 && index < types.length ? types[index] : RegisterType.DOWNLINK_REG;
    }

    /** A phone to verify (with its code) before its password: not an e-mail, and no ticket yet. */
    private boolean isPhoneToVerify() {
        // Reads the ticketToken field, so the answer is only meaningful after onCreateView has
        // filled it.
        return registerType() != RegisterType.EMAIL_REG && ticketToken == null;
    }

    /** The phone typed, as the account server takes it: of the flow's region, else the device's, else China's. */
    private String formatPhone(String phone) {
        String iso = getArguments() != null ? getArguments().getString("country_iso") : null;
        if (TextUtils.isEmpty(iso)) {
            iso = PassportRegistry.getUserEnvironment().getCountryIso(getActivity());
        }
        // Both callers treat a null result as an invalid number and stop with an error on the
        // field.
        return RegionUtils.formatPhoneNumber(phone, RegionUtils.getRegionInfo(TextUtils.isEmpty(iso) ? Locale.CHINA.getCountry() : iso));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.passport_register, container, false);
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        ticketToken = args.getString(EXTRA_TICKET_TOKEN);
        // Uplink registration is on when either the explicit extra or the register type says so.
        uplinkReg = args.getBoolean(EXTRA_IS_UPLINK_REG) || registerType() == RegisterType.UPLINK_REG;

        TextView title = view.findViewById(R.id.passport_register_title);
        accountNameInput = view.findViewById(R.id.et_account_name);
        // The name and password fields form one visual group: a rounded top on the name and a
        // rounded bottom on the password.
        accountNameInput.setStyle(PassportGroupEditText.Style.FirstItem);
        passwordInput = view.findViewById(R.id.et_account_password);
        passwordInput.setStyle(PassportGroupEditText.Style.LastItem);
        registerButton = view.findViewById(R.id.btn_reg);
        registerButton.setOnClickListener(this);
        verifyCodeInput = view.findViewById(R.id.et_verify_code);
        sendCodeButton = view.findViewById(R.id.btn_send_vcode);
        sendCodeButton.setOnClickListener(this);
        // In verify mode the code area shows, the password field hides and the button reads next
        // instead of register.
        view.findViewById(R.id.passport_vcode_area).setVisibility(isPhoneToVerify() ? View.VISIBLE : View.GONE);
        passwordInput.setVisibility(isPhoneToVerify() ? View.GONE : View.VISIBLE);
        if (isPhoneToVerify()) {
            registerButton.setText(R.string.passport_next);
        }

        String phone = args.getString(EXTRA_PHONE);
        // For uplink registration with no phone passed in, the device's own number is used.
        if (TextUtils.isEmpty(phone) && registerType() == RegisterType.UPLINK_REG) {
            phone = PassportRegistry.getUserEnvironment().getLine1Number(getActivity());
        }
        if (registerType() == RegisterType.EMAIL_REG) {
            title.setText(R.string.passport_register_by_email_title);
            accountNameInput.setHint(R.string.passport_email_hint);
        } else {
            title.setText(R.string.passport_register_by_phone_title);
            accountNameInput.setHint(R.string.passport_phone_hint);
        }
        if (!TextUtils.isEmpty(phone) && registerType() != RegisterType.EMAIL_REG) {
            accountNameInput.setText(phone);
            // A phone that already has a ticket was verified, so it is locked; without a ticket
            // the user can still edit it.
            accountNameInput.setEnabled(ticketToken == null);
        }
        return view;
    }

    @Override
    public void onClick(View view) {
        // Not returning here is harmless, because the send-code button fails the register-button
        // check below.
        if (view == sendCodeButton) {
            sendCode();
        }
        // Ignores other views, and repeated taps while a registration is in flight.
        if (view != registerButton || registering) {
            return;
        }
        final String name = accountNameInput.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            accountNameInput.setError(getString(R.string.passport_error_empty_username));
            return;
        }
        // In verify mode only the name and the code matter; the password is neither checked nor
        // sent.
        if (isPhoneToVerify()) {
            verifyPhone(name);
            return;
        }
        // The password is taken untrimmed, unlike the name.
        final String password = passwordInput.getText().toString();
        if (TextUtils.isEmpty(password)) {
            passwordInput.setError(getString(R.string.passport_error_empty_pwd));
            return;
        }
        showMessage("click_reg_btn", uplinkReg);
        registering = true;
        registerButton.setEnabled(false);
        // The application context and the service id are read on the main thread, because
        // getActivity can return null once the fragment is detached.
        final Context appContext = getActivity().getApplicationContext();
        final String sid = getArguments() != null ? getArguments().getString("service_id", LoginBaseFragment.DEFAULT_SID)
                : LoginBaseFragment.DEFAULT_SID;
        new Thread(new Runnable() {
            @Override
            public void run() {
                AccountInfo info = null;
                // 0 means no error; each caught failure sets the string resource that the toast
                // shows.
                int error = 0;
                try {
                    info = XMPassport.register(name, password, ticketToken, sid);
                    // Saving happens on this worker thread because saveAccountInfo waits for any
                    // previous account's removal.
                    AccountUtils.saveAccountInfo(appContext, info.getUserId(), info);
                } catch (IOException e) {
                    error = R.string.passport_error_network;
                } catch (AccessDeniedException e) {
                    error = R.string.passport_access_denied;
                } catch (InvalidResponseException | RuntimeException e) {
                    error = R.string.passport_error_server;
                }
                final AccountInfo registered = info;
                final int message = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Cleared even when the fragment is gone, but views are only touched while
                        // it is still added.
                        registering = false;
                        if (!isAdded()) {
                            return;
                        }
                        registerButton.setEnabled(true);
                        if (registered != null) {
                            onRegistered(registered);
                        } else {
                            showError("reg_failed");
                            Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        }, "passport-register").start();
    }

    /** Has the account server send the typed phone its code. */
    private void sendCode() {
        // Formats on the main thread, so an invalid number is flagged before any thread starts.
        final String phone = formatPhone(accountNameInput.getText().toString().trim());
        if (phone == null) {
            accountNameInput.setError(getString(R.string.passport_error_invalid_phone_num));
            return;
        }
        showMessage("click_send_verify_code_btn", uplinkReg);
        new Thread(new Runnable() {
            @Override
            public void run() {
                int error = 0;
                try {
                    XMPassport.sendPhoneCode(phone);
                } catch (IOException e) {
                    error = R.string.passport_error_network;
                } catch (InvalidResponseException | RuntimeException e) {
                    error = R.string.passport_error_server;
                }
                final int message = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Success is silent; an error toast is shown only while the fragment is
                        // still added.
                        if (message != 0 && isAdded()) {
                            Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        }, "passport-send-code").start();
    }

    /** Verifies the phone with its code; the task routes on by the phone's status. */
    private void verifyPhone(String name) {
        String phone = formatPhone(name);
        if (phone == null) {
            accountNameInput.setError(getString(R.string.passport_error_invalid_phone_num));
            return;
        }
        // The code is trimmed and must not be empty; whether it is correct is left to the task.
        String code = verifyCodeInput.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            verifyCodeInput.setError(getString(R.string.passport_error_empty_captcha_code));
            return;
        }
        showMessage("click_check_verify_code_btn", uplinkReg);
        // Runs on the shared thread pool, so it is not queued behind other AsyncTasks on the
        // default serial executor.
        new RegisterPhoneVerifyTask.RegisterPhoneVerifyTaskBuilder(getActivity(), uplinkReg, true, TAG)
                .setPhone(phone)
                .setVerifyCode(code)
                .setServiceId(getArguments() != null ? getArguments().getString("service_id", LoginBaseFragment.DEFAULT_SID)
                        : LoginBaseFragment.DEFAULT_SID)
                .build()
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Runs on the main thread from the posted result, after the account was saved; the extras come
     * straight from the server's AccountInfo.
     */
    private void onRegistered(AccountInfo info) {
        showMessage("reg_success", uplinkReg);
        Activity activity = getActivity();
        Intent data = new Intent();
        data.putExtra(LoginBaseFragment.EXTRA_USER_ID, info.getUserId());
        data.putExtra(LoginBaseFragment.EXTRA_SERVICE_TOKEN, info.getServiceToken());
        data.putExtra(LoginBaseFragment.EXTRA_NICK_NAME, info.getNickName());
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }
}
