/*
 * Runs phone-number-and-password login, adding a region selector and registration options to
 * LoginBaseFragment. onCreateView inflates one of two layouts and stores its widgets in inherited
 * fields. onViewCreated then restores a saved region and phone and shows the calling-code prefix.
 * doLogin checks the phone number (formatted for the current region), the password and, when
 * shown, the captcha before it hands off to login through runAsync. The region picker's result
 * comes back through onActivityResult and replaces regionInfo, which later logins use. The
 * register button opens a dialog offering uplink SIM-slot, downlink and email registration.
 */
package com.xiaomi.passport.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiaomi.passport.R;
import com.xiaomi.passport.RegisterType;
import com.xiaomi.passport.data.AppConfigure;
import com.xiaomi.passport.utils.RegionUtils;
import com.xiaomi.passport.utils.UiUtils;
import com.xiaomi.passport.widget.PassportDialog;

import java.util.Locale;

public class PhoneAccountLoginFragment extends LoginBaseFragment {

    private static final String FRAGMENT_TAG = "PhoneAccountLoginFragment";

    /**
     * Request code for the region picker activity. onActivityResult applies the returned country
     * ISO only for this code. Every result, including this one, is passed to the superclass first.
     */
    private static final int REGION_CODE_REQUEST_CODE = 4096;

    private Button registerButton;
    private TextView registerPrompt;
    private TextView smsAlertText;
    private TextView otherWaysButton;
    private TextView skipLoginButton;
    /**
     * Set by updateCountryCode. It is null before onViewCreated runs, and doLogin skips phone
     * formatting while it is null.
     */
    private RegionUtils.RegionInfo regionInfo;

    /**
     * Layouts without a license box skip this. The buttons' enabled state is not set here. Because
     * the listener is attached after setupLicenseCheckBox, it fires only on later toggles. It
     * reads button fields that onCreateView assigns after this call, which works because it runs
     * only on user interaction.
     */
    private void bindLicenseCheckBox(CheckBox licenseCheckBox) {
        if (licenseCheckBox == null) {
            return;
        }
        UiUtils.setupLicenseCheckBox(getActivity(), licenseCheckBox);

        // disable buttons when license is not agree
        licenseCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                loginButton.setEnabled(isChecked);
                otherWaysButton.setEnabled(isChecked);
                registerButton.setEnabled(isChecked);
            }
        });
    }

    /**
     * An empty or null ISO uses China's country code. An ISO that RegionUtils does not recognise
     * falls back to the same region. For example, a null ISO becomes "CN", and the view shows "+"
     * followed by that region's calling code.
     */
    private void updateCountryCode(String countryIso) {
        regionInfo = RegionUtils.getRegionInfo(
                TextUtils.isEmpty(countryIso) ? Locale.CHINA.getCountry() : countryIso);
        if (regionInfo == null) {
            // invalid country iso, fall back to CN region.
            regionInfo = RegionUtils.getRegionInfo(Locale.CHINA.getCountry());
        }

        // Forcing left-to-right keeps the "+" before the digits in right-to-left locales. These
        // view setters are only available from API 17, hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            regionCodeView.setTextDirection(View.TEXT_DIRECTION_LTR);
            regionCodeView.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        }
        regionCodeView.setText("+" + regionInfo.callingCode);
    }

    /**
     * The flag is written into this fragment's own argument bundle, and the new fragment then
     * receives that same bundle. It also shares this fragment's presenter.
     */
    private void openExceptPhoneLogin() {
        LoginBaseFragment loginBaseFragment = new LoginBaseFragment();
        Bundle bundle = getArguments();
        bundle.putBoolean("login_except_phone", true);
        loginBaseFragment.setArguments(bundle);
        loginBaseFragment.setPresenter(presenter);
        UiUtils.replaceFragment(getActivity(), loginBaseFragment, false);
    }

    /**
     * With uplink enabled, a single registration way relabels slot 1 and hides slot 2, while two
     * ways configure both slots. With uplink disabled, both slot buttons are hidden. Slot 2 is
     * visible only when regWays has two entries, so the regWays[1] lookup is reached only then.
     */
    private void showRegWaysDialog() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View dialogView = inflater.inflate(R.layout.passport_reg_by_other_ways_dialog, null);
        final PassportDialog dialog = new PassportDialog.Builder(getActivity())
                .setTitle(R.string.passport_select_reg_ways_title)
                .setView(dialogView).create();

        Button buttonSlot1 = dialogView.findViewById(R.id.reg_by_slot1);
        Button buttonSlot2 = dialogView.findViewById(R.id.reg_by_slot2);
        if (isUplinkEnabled()) {
            if (regWays != null && regWays.length == 1) {
                buttonSlot1.setText(R.string.passport_uplink_reg);
                buttonSlot2.setVisibility(View.GONE);
                bindConfigure(buttonSlot1, AppConfigure.ConfigureId.UP_LINK_REGISTER_BUTTON, true);
            } else if (regWays != null && regWays.length == 2) {
                bindConfigure(buttonSlot1, AppConfigure.ConfigureId.UP_LINK_SLOT1_REGISTER_BUTTON, true);
                bindConfigure(buttonSlot2, AppConfigure.ConfigureId.UP_LINK_SLOT2_REGISTER_BUTTON, true);
            } else {
                // Uplink being enabled is expected to imply one or two registration ways, and any
                // other count stops here.
                throw new IllegalStateException("this should not happen!");
            }
        } else {
            buttonSlot1.setVisibility(View.GONE);
            buttonSlot2.setVisibility(View.GONE);
        }
        buttonSlot1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startRegister(regWays[0]);
                dialog.dismiss();
            }

        });

        buttonSlot2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startRegister(regWays[1]);
                dialog.dismiss();
            }

        });

        Button downlinkButton = dialogView.findViewById(R.id.reg_by_other_phone);
        bindConfigure(downlinkButton, AppConfigure.ConfigureId.DOWN_LINK_REGISTER_BUTTON, true);
        downlinkButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showMessage("click_downLink_reg_btn", false);
                startDownLinkRegister();
                dialog.dismiss();
            }

        });

        dialogView.findViewById(R.id.reg_by_email).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startEmailRegister();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * The explicit package keeps the register intent inside this app. The fragment's arguments are
     * carried over, and the email type is passed as its enum ordinal. The result comes back with
     * REQUEST_REGISTER, which this class leaves to the superclass.
     */
    private void startEmailRegister() {
        showWarning("visit_email_reg_page");
        showInfo("click_reg_btn");

        Intent intent = new Intent("com.xiaomi.account.action.XIAOMI_ACCOUNT_REG");
        intent.putExtras(getArguments());
        intent.putExtra("register_type_index", RegisterType.EMAIL_REG.ordinal());
        intent.setPackage(getActivity().getPackageName());
        startActivityForResult(intent, REQUEST_REGISTER);
    }

    @Override
    protected String getFragmentTag() {
        return FRAGMENT_TAG;
    }

    @Override
    protected boolean isPhoneAccountLogin() {
        return true;
    }

    /**
     * Checks fields in a fixed order: phone, then password, then captcha. The first empty or
     * invalid field gets an error and login stops. The captcha is required only while its area is
     * visible; otherwise null is passed.
     */
    @Override
    protected void doLogin() {
        String phoneName = phoneInput.getText().toString();
        if (TextUtils.isEmpty(phoneName)) {
            phoneInput.setError(getString(R.string.passport_error_empty_username));
            return;
        }

        if (regionInfo != null) {
            // An empty result from formatting means the number is invalid for the selected region.
            // Formatting is skipped while regionInfo is null.
            phoneName = RegionUtils.formatPhoneNumber(phoneName, regionInfo);
            if (TextUtils.isEmpty(phoneName)) {
                phoneInput.setError(getString(R.string.passport_error_invalid_phone_num));
                return;
            }
        }
        // Final copies let the anonymous Runnable below capture these values.
        final String accountName = phoneName;

        final String pwd = passwordInput.getText().toString();
        if (TextUtils.isEmpty(pwd)) {
            passwordInput.setError(getString(R.string.passport_error_empty_pwd));
            return;
        }

        String cc = null;
        if (captchaArea.getVisibility() == View.VISIBLE) {
            cc = captchaInput.getText().toString();
            if (TextUtils.isEmpty(cc)) {
                captchaInput.setError(getString(R.string.passport_error_empty_captcha_code));
                return;
            }
        }

        final String captchaCode = cc;
        runAsync(new Runnable() {
            @Override
            public void run() {
                login(accountName, pwd, captchaCode, sid, callbackUrl);
            }
        });
    }

    /**
     * The SMS alert appears only when uplink is enabled and the presenter reports the phone as not
     * activated. Otherwise it is hidden.
     */
    @Override
    protected void updateRegisterViews() {
        super.updateRegisterViews();

        bindConfigure(registerPrompt, AppConfigure.ConfigureId.REGISTER_PROMPT, false);
        if (isUplinkEnabled()) {
            bindConfigure(smsAlertText, AppConfigure.ConfigureId.REGISTER_SMS_ALERT, true);
            presenter.onCheckPhoneIsActivated(new OnPhoneActivatedListener() {

                @Override
                public void onResult(boolean isActive) {
                    smsAlertText.setVisibility(isActive ? View.GONE : View.VISIBLE);
                }
            });
        } else {
            smsAlertText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves the current region unchanged. The ISO is also kept in the
        // inherited countryIso field.
        if (requestCode == REGION_CODE_REQUEST_CODE && Activity.RESULT_OK == resultCode) {
            countryIso = data.getStringExtra("country_iso");
            updateCountryCode(countryIso);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == otherWaysButton) {
            showError("phone_login_click_use_other_ways_btn");
            runAsync(new Runnable() {
                @Override
                public void run() {
                    openExceptPhoneLogin();
                }
            });
        } else if (v == registerButton) {
            runAsync(new Runnable() {
                @Override
                public void run() {
                    showRegWaysDialog();
                }
            });
        } else if (v == regionCodeView) {
            Intent intent = new Intent("com.xiaomi.account.action.XIAOMI_ACCOUNT_AREA_CODE");
            // Passes showSkipLogin on so the picker can match this screen's skip-login setting.
            intent.putExtra("extra_show_skip_login", showSkipLogin);
            intent.setPackage(getActivity().getPackageName());
            startActivityForResult(intent, REGION_CODE_REQUEST_CODE);
        } else if (v == skipLoginButton) {
            skipLogin();
        } else {
            super.onClick(v);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // showSkipLogin picks between the provision-flow layout and the normal layout.
        View content = inflater.inflate(
                showSkipLogin ? R.layout.passport_miui_provision_phone_account_login
                        : R.layout.passport_phone_account_login,
                container, false);

        loginPromptView = content.findViewById(R.id.login_prompt);

        skipLoginButton = content.findViewById(R.id.btn_skip_login);
        // Not every layout has a skip button, so its absence is tolerated.
        if (skipLoginButton != null) {
            skipLoginButton.setVisibility(showSkipLogin ? View.VISIBLE : View.GONE);
            skipLoginButton.setOnClickListener(this);
        }

        CheckBox licenseCheckBox = content.findViewById(R.id.license);
        bindLicenseCheckBox(licenseCheckBox);

        // Phone mode hides the generic account-name field and shows the region-plus-phone area
        // instead.
        accountNameInput = content.findViewById(R.id.et_account_name);
        accountNameInput.setVisibility(View.GONE);

        phoneAccountNameArea = content.findViewById(R.id.phone_account_name_area);
        phoneAccountNameArea.setVisibility(View.VISIBLE);

        regionCodeView = content.findViewById(R.id.phone_region_iso);
        regionCodeView.setOnClickListener(this);

        phoneInput = content.findViewById(R.id.phone_account_name);

        passwordInput = content.findViewById(R.id.et_account_password);
        passwordInput.setStyle(PassportGroupEditText.Style.LastItem);

        captchaInput = content.findViewById(R.id.et_captcha_code);
        captchaInput.setStyle(PassportGroupEditText.Style.SingleItem);

        captchaImage = content.findViewById(R.id.et_captcha_image);
        captchaImage.setOnClickListener(this);

        captchaArea = content.findViewById(R.id.et_captcha_area);

        showPasswordButton = content.findViewById(R.id.show_password_img);
        showPasswordButton.setOnClickListener(this);

        bindTitle(titleText);

        loginButton = content.findViewById(R.id.btn_login);
        loginButton.setOnClickListener(this);

        otherWaysButton = content.findViewById(R.id.login_by_other_ways);
        otherWaysButton.setOnClickListener(this);

        forgotPasswordButton = content.findViewById(R.id.forgot_pwd);
        forgotPasswordButton.setOnClickListener(this);

        registerPrompt = content.findViewById(R.id.reg_prompt);
        smsAlertText = content.findViewById(R.id.reg_via_sms_alert);

        registerButton = content.findViewById(R.id.btn_reg);
        registerButton.setOnClickListener(this);

        return content;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // RegionUtils.init runs before updateCountryCode, which looks up region data. The saved
        // ISO and phone are applied only when both are non-empty. Otherwise countryIso keeps the
        // value it already had.
        initPage();
        Context context = getActivity().getApplicationContext();
        RegionUtils.init(context);

        String savedIso = getSavedCountryIso();
        String savedPhone = getSavedPhone();
        if (!TextUtils.isEmpty(savedIso) && !TextUtils.isEmpty(savedPhone)) {
            countryIso = savedIso;
            phoneInput.setText(savedPhone);
            // move cursor to the end of phone number
            phoneInput.setSelection(savedPhone.length());
        }
        // Runs even with nothing saved, so the prefix is always shown, with the China fallback
        // used for an empty ISO.
        updateCountryCode(countryIso);
    }
}
