/*
 * Builds the account login screen and its registration choices on top of LoginBaseFragment.
 * onCreateView inflates one of two layouts, binds the controls and sends their clicks to onClick,
 * while the license checkbox turns the login and register buttons on or off. When the base class
 * refreshes registration state, updateRegisterViews() shows either the uplink area, with
 * single-slot or dual-slot buttons chosen by the length of regWays, or the lone downlink button. A
 * register click picks an entry of regWays by index and hands it to startRegister inside runAsync.
 */
package com.xiaomi.passport.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.xiaomi.passport.R;
import com.xiaomi.passport.data.AppConfigure;
import com.xiaomi.passport.utils.PassportUiUtils;

public class AccountLoginFragment extends LoginBaseFragment {
    private static final String TAG = "AccountLoginFragment";

    private Button btnUplinkReg;
    private Button btnSlot1Reg;
    private Button btnSlot2Reg;
    private TextView regPrompt;
    private TextView btnSkipLogin;
    private TextView regByOtherPhone; // Registry using another phone number

    private Button btnDownlinkReg;

    private View hasSimCardRegArea;
    private View doubleSlotView;
    private TextView regViaSmsAlert; // Registry using SMS Alert

    @Override
    protected String getPageName() {
        return TAG;
    }

    /**
     * With no checkbox in the layout this does nothing, so the register buttons keep their current
     * enabled state. The listener reads the button fields when the box changes, not when it is
     * attached, so it still sees buttons that onCreateView assigns after this call. Only
     * regByOtherPhone is null-checked in the listener, matching its optional handling in
     * onCreateView.
     */
    private void setupLicenseCheckBox(CheckBox checkBox) {
        if (checkBox != null) {
            PassportUiUtils.setupLicense(getActivity(), checkBox);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    loginButton.setEnabled(isChecked);
                    btnUplinkReg.setEnabled(isChecked);
                    btnSlot1Reg.setEnabled(isChecked);
                    btnSlot2Reg.setEnabled(isChecked);
                    btnDownlinkReg.setEnabled(isChecked);
                    if (regByOtherPhone != null) {
                        regByOtherPhone.setEnabled(isChecked);
                    }
                }
            });
        }
    }

    /**
     * The shown code calls this only when uplink is enabled. It binds the prompt texts from
     * AppConfigure and then lays out the uplink buttons for the number of SIM slots.
     */
    private void updateRegisterViews(int[] simSlots) { // 更新注册相关的view，如双卡位情况，以及电话是否已经激活的状态
        bindConfigure(regPrompt, AppConfigure.ConfigureId.REGISTER_PROMPT, false);
        bindConfigure(regViaSmsAlert, AppConfigure.ConfigureId.REGISTER_SMS_ALERT, true);
        bindConfigure(regByOtherPhone, AppConfigure.ConfigureId.ALTERNATE_PHONE_REGISTER, true);

        // The result comes back through a callback, so the alert may change after the slot buttons
        // below are set. INVISIBLE keeps the alert's space in the layout, so nearby views don't
        // shift when an activated phone hides it.
        presenter.onCheckPhoneIsActivated(new PhoneActivatedCallback() {
            @Override
            public void onCheckResult(boolean isActivated) {
                regViaSmsAlert.setVisibility(isActivated ? View.INVISIBLE : View.VISIBLE);
            }
        });

        // Only a length of exactly 1 counts as single slot, and any other length, including 0,
        // takes the dual-slot branch. Example: regWays of length 2 hides btnUplinkReg, shows
        // doubleSlotView, and binds the slot 1 and slot 2 buttons.
        boolean singleSlot = simSlots.length == 1; // 是否单卡位
        doubleSlotView.setVisibility(singleSlot ? View.GONE : View.VISIBLE); // 如果是双卡，显示双卡位

        btnUplinkReg.setVisibility(singleSlot ? View.VISIBLE : View.GONE); // 如果单卡，则显示上联注册视图
        if (singleSlot) {
            bindConfigure(btnUplinkReg, AppConfigure.ConfigureId.UP_LINK_REGISTER_BUTTON, true);
        } else {
            bindConfigure(btnSlot1Reg, AppConfigure.ConfigureId.UP_LINK_SLOT1_REGISTER_BUTTON, true);
            bindConfigure(btnSlot2Reg, AppConfigure.ConfigureId.UP_LINK_SLOT2_REGISTER_BUTTON, true);
        }
    }

    /**
     * After each call exactly one of the two is visible. For example, false hides
     * hasSimCardRegArea and shows btnDownlinkReg.
     */
    private void setRegisterVisibility(boolean uplinkEnabled) { // 设置上下联注册view的是否可见（同时只会有一个可见）
        if (uplinkEnabled) {
            hasSimCardRegArea.setVisibility(View.VISIBLE);
            btnDownlinkReg.setVisibility(View.GONE);
        } else {
            hasSimCardRegArea.setVisibility(View.GONE);
            btnDownlinkReg.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The index is read from regWays only when the action runs, not at click time. That
     * array must then hold at least index + 1 entries.
     */
    private void clickRegisterSlot(final int index) {
        runAsync(new Runnable() {
            @Override
            public void run() {
                AccountLoginFragment.this.startRegister(regWays[index]);
            }
        });
    }

    /**
     * Both downlink entry points, btnDownlinkReg and regByOtherPhone, end here, and the work goes
     * through runAsync like the slot clicks.
     */
    private void onDownlinkRegClicked() {
        runAsync(new Runnable() {
            @Override
            public void run() {
                startDownLinkRegister();
            }
        });
    }

    @Override
    protected boolean showsRegisterPrompt() {
        return true;
    }

    @Override
    protected void updateRegisterViews() {
        // The base refresh runs first, so isUplinkEnabled() and regWays reflect its updated
        // state.
        super.updateRegisterViews();
        // The value is read once so that the visibility switch and the branch below agree. In the
        // downlink case only btnDownlinkReg needs binding, because the uplink views are hidden.
        boolean uplinkEnabled = isUplinkEnabled();
        setRegisterVisibility(uplinkEnabled);

        if (uplinkEnabled) {
            updateRegisterViews(regWays);
        } else {
            bindConfigure(btnDownlinkReg, AppConfigure.ConfigureId.DOWN_LINK_REGISTER_BUTTON, true);
        }
    }

    @Override
    public void onClick(View view) {
        // Uplink and slot 1 both use regWays[0]; slot 2 uses [1].
        if (view == btnUplinkReg) {
            clickRegisterSlot(0);
        } else if (view == btnSlot1Reg) {
            clickRegisterSlot(0);
        } else if (view == btnSlot2Reg) {
            clickRegisterSlot(1);
        } else if (view == regByOtherPhone) {
            showMessage("click_downLink_reg_btn", false);
            onDownlinkRegClicked();
        } else if (view == btnDownlinkReg) {
            showMessage("click_downLink_reg_btn", false);
            onDownlinkRegClicked();
        } else if (view == btnSkipLogin) {
            skipLogin();
        } else {
            // Views not matched above also use this listener: the login button, captcha image,
            // show-password toggle and forgot-password link. The base class handles them.
            super.onClick(view);
        }
    }


    /**
     * showSkipLogin selects the provisioning layout. btnSkipLogin and regByOtherPhone are
     * null-checked because the layout may lack them. Every other view is dereferenced at once, so
     * both layouts must contain it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(showSkipLogin ? R.layout.passport_miui_provision_account_login : R.layout.passport_account_login, container, false);

        loginPromptView = view.findViewById(R.id.login_prompt);
        btnSkipLogin = view.findViewById(R.id.btn_skip_login);

        if (btnSkipLogin != null) {
            btnSkipLogin.setVisibility(showSkipLogin ? View.VISIBLE : View.GONE);
            btnSkipLogin.setOnClickListener(this);
        }

        CheckBox licence = view.findViewById(R.id.license);
        setupLicenseCheckBox(licence);

        accountNameInput = view.findViewById(R.id.et_account_name);
        accountNameInput.setStyle(PassportGroupEditText.Style.FirstItem);

        passwordInput = view.findViewById(R.id.et_account_password);
        passwordInput.setStyle(PassportGroupEditText.Style.LastItem);

        captchaInput = view.findViewById(R.id.et_captcha_code);
        captchaImage = view.findViewById(R.id.et_captcha_image);
        captchaImage.setOnClickListener(this);
        captchaArea = view.findViewById(R.id.et_captcha_area);
        showPasswordButton = view.findViewById(R.id.show_password_img);
        showPasswordButton.setOnClickListener(this);
        // This is placed after both password views are assigned and the toggle is wired.
        updatePasswordVisibility(passwordVisible);

        loginButton = view.findViewById(R.id.btn_login);
        loginButton.setOnClickListener(this);


        regPrompt = view.findViewById(R.id.reg_prompt);
        doubleSlotView = view.findViewById(R.id.double_slot_view);
        regViaSmsAlert = view.findViewById(R.id.reg_via_sms_alert);

        btnUplinkReg = view.findViewById(R.id.btn_uplink_reg);
        btnUplinkReg.setOnClickListener(this);
        btnSlot1Reg = view.findViewById(R.id.btn_slot1_reg);
        btnSlot1Reg.setOnClickListener(this);
        btnSlot2Reg = view.findViewById(R.id.btn_slot2_reg);
        btnSlot2Reg.setOnClickListener(this);

        btnDownlinkReg = view.findViewById(R.id.btn_downlink_reg);
        btnDownlinkReg.setOnClickListener(this);

        // do register by using another phone
        regByOtherPhone = view.findViewById(R.id.reg_by_other_phone);
        if (regByOtherPhone != null) {
            regByOtherPhone.setOnClickListener(this);
        }

        forgotPasswordButton = view.findViewById(R.id.forgot_pwd);
        forgotPasswordButton.setOnClickListener(this);

        // This is assigned last, and setRegisterVisibility later dereferences it without a null
        // check.
        hasSimCardRegArea = view.findViewById(R.id.has_sim_card_reg_area);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {// 初始化页面
        super.onViewCreated(view, savedInstanceState);
        initPage();

    }
}
