/*
 * Verifies a phone number, with an optional verification code, during registration and routes the
 * user on by the phone's account status. The background step calls the account service, stores any
 * returned account info and turns each known exception into a result code plus a tracking error
 * name. The main-thread step then navigates on success, shows a restricted dialog for code 101, or
 * lets RegisterProgressTask show the error. The VerifyResult passes between the two steps through
 * a field, and a caller callback can replace the default navigation for each status.
 */
package com.xiaomi.passport.task;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.xiaomi.accountsdk.account.data.VerifyResult;
import com.xiaomi.accountsdk.account.exception.IllegalDeviceException;
import com.xiaomi.accountsdk.account.exception.InvalidPhoneOrTicketException;
import com.xiaomi.accountsdk.account.exception.UserRestrictedException;
import com.xiaomi.accountsdk.request.AccessDeniedException;
import com.xiaomi.accountsdk.request.AuthenticationFailureException;
import com.xiaomi.accountsdk.request.InvalidResponseException;
import com.xiaomi.passport.R;
import com.xiaomi.passport.ui.AccountRecycleFragment;
import com.xiaomi.passport.ui.PassportDialog;
import com.xiaomi.passport.ui.RegisterRouter;
import com.xiaomi.passport.utils.AccountUtils;
import com.xiaomi.passport.utils.TrackingUtils;
import com.xiaomi.passport.utils.UiUtils;

import java.io.IOException;

public class RegisterPhoneVerifyTask extends RegisterProgressTask {
    /**
     * Lies outside the base class's codes 0 to 11 so it is handled here before the base mapping,
     * which would show it as an unknown error.
     */
    private static final int CODE_REGISTER_RESTRICTED = 101;
    private static final String TAG = "VerifyRegisterPhoneTask";
    private final String phone;
    private final String verifyCode;
    private final String serviceId;
    private final String deviceId;
    private final String ticket;
    private final boolean isUplink;
    private final boolean isRegisterFlow;
    private final DialogInterface.OnClickListener restrictedDialogListener;
    /**
     * Optional overrides for the default navigation of statuses 0, 2 and 1 respectively; each is
     * used only when non-null.
     */
    private final VerifyResultCallback notRegisteredCallback;
    private final VerifyResultCallback notRecycledCallback;
    private final VerifyResultCallback possiblyRecycledCallback;
    private String trackingSource;
    /**
     * Written in the background by computeResultCode and read on the main thread by handleResult
     * and the navigation helpers; it stays null when verification throws.
     */
    private VerifyResult verifyResult = null;

    private RegisterPhoneVerifyTask(RegisterPhoneVerifyTaskBuilder builder) {
        // Only the activity is handed to the base builder, so the base message, actions and error
        // listener are all null: the progress dialog uses its default text and errors go to the
        // base error dialog.
        super(new RegisterProgressTaskBuilder(builder.activity));
        this.phone = builder.phone;
        this.verifyCode = builder.verifyCode;
        this.serviceId = builder.serviceId;
        this.deviceId = builder.deviceId;
        this.ticket = builder.ticket;
        this.isUplink = builder.isUplink;
        this.isRegisterFlow = builder.isRegisterFlow;
        this.trackingSource = builder.trackingSource;
        this.notRegisteredCallback = builder.notRegisteredCallback;
        this.notRecycledCallback = builder.notRecycledCallback;
        this.possiblyRecycledCallback = builder.possiblyRecycledCallback;
        this.restrictedDialogListener = builder.restrictedDialogListener;
    }

    private void showRestrictedDialog() {
        // Built with setCancelable(false), so the change-number button with
        // restrictedDialogListener is the exit this dialog offers.
        PassportDialog dialog = new PassportDialog.Builder(PassportDialog.TYPE_ALERT).setTitle(activity
                .getString(R.string.passport_reg_failed)).setMessage(activity.getString(R.string.passport_register_restricted))
                .setCancelable(false).create();
        dialog.setPositiveButton(R.string.passport_change_phone_number, restrictedDialogListener);
        dialog.show(activity.getFragmentManager(), "Register restricted");
    }

    private void goToNextStep() {
        // Passes the ticket token from the verification and the current activity's extras to the
        // next registration fragment.
        UiUtils.replaceFragment(activity, RegisterRouter.createNextFragment(phone, verifyResult.getTicketToken(), isUplink, activity.getIntent().getExtras()), true);
    }

    private void launchLoginActivity() {
        // The intent is limited to this app's package. The current intent's extras are copied
        // first, so the verification values put after them replace any extras with the same name.
        // The result returns to the activity with request code 256.
        Intent intent = new Intent("com.xiaomi.account.action.XIAOMI_ACCOUNT_LOGIN");
        intent.setPackage(activity.getPackageName());
        intent.putExtras(activity.getIntent());
        intent.putExtra("extra_user_id", verifyResult.getUserId());
        intent.putExtra("extra_username", verifyResult.getUserName());
        intent.putExtra("extra_ticket_token", verifyResult.getTicketToken());
        intent.putExtra("extra_phone", phone);
        intent.putExtra("registered_but_not_recycled_phone", true);
        intent.putExtra("extra_is_uplink_reg", isUplink);
        activity.startActivityForResult(intent, 256);
    }

    private void openRecycledPhoneFragment() {
        // Opens the recycle screen with the user id, user name and ticket token of the possibly
        // recycled phone, plus the current extras.
        Bundle arguments = AccountRecycleFragment.buildArguments(verifyResult.getUserId(), verifyResult.getUserName(), verifyResult.getTicketToken(), phone, isUplink, activity.getIntent()
                .getExtras());
        AccountRecycleFragment fragment = new AccountRecycleFragment();
        fragment.setArguments(arguments);
        UiUtils.replaceFragment(activity, fragment, true);
    }

    /**
     * Runs on the background thread. Only the listed checked exceptions are mapped; each one is
     * logged and sets a code and a tracking name.
     */
    @Override
    protected Integer computeResultCode(Void... params) {
        int resultCode = CODE_SUCCESS;
        String resultName = null;
        try {
            verifyResult = AccountUtils.verifyRegisterPhone(phone, verifyCode, serviceId, deviceId, ticket);
            // Account info is saved only when the service returned it; a success without it still
            // counts as success.
            if (verifyResult.getAccountInfo() != null) {
                AccountUtils.saveAccountInfo(activity, verifyResult.getUserId(), verifyResult.getAccountInfo());
            }
            // Reached only when verification did not throw, so success is tracked once per
            // successful call.
            trackVerifySuccess();
        } catch (IOException e) {
            Log.e(TAG, "VerifyCodeTask", e);
            resultCode = CODE_NETWORK_ERROR;
            resultName = "network_error";
        } catch (AccessDeniedException e) {
            Log.e(TAG, "VerifyCodeTask", e);
            resultCode = CODE_ACCESS_DENIED;
            resultName = "access_denied";
        } catch (AuthenticationFailureException e) {
            Log.e(TAG, "VerifyCodeTask", e);
            // Shares CODE_ACCESS_DENIED with the case above; only the tracking name tells the two
            // apart.
            resultCode = CODE_ACCESS_DENIED;
            resultName = "authentication_failure";
        } catch (InvalidResponseException e) {
            Log.e(TAG, "VerifyCodeTask", e);
            resultCode = CODE_SERVER_ERROR;
            resultName = "server_error";
        } catch (InvalidPhoneOrTicketException e) {
            Log.e(TAG, "VerifyCodeTask", e);
            // The same exception means a bad phone when no code was sent and a bad code otherwise.
            // For example, a verifyCode of "" gives CODE_INVALID_PHONE (6), and "123456" gives
            // CODE_WRONG_VERIFY_CODE (5).
            if (TextUtils.isEmpty(verifyCode)) {
                resultCode = CODE_INVALID_PHONE;
                resultName = "invalid_phone";
            } else {
                resultCode = CODE_WRONG_VERIFY_CODE;
                resultName = "invalid_verify_code";
            }
        } catch (IllegalDeviceException e) {
            Log.e(TAG, "VerifyCodeTask", e);
            resultCode = CODE_INVALID_DEVICE_ID;
            resultName = "illegal_device_id";
        } catch (UserRestrictedException e) {
            Log.e(TAG, "VerifyCodeTask", e);
            resultCode = CODE_REGISTER_RESTRICTED;
            resultName = "restricted";
        }
        // A null name means success, so errors are tracked here and successes in
        // trackVerifySuccess.
        if (resultName != null) {
            TrackingUtils.trackError(resultName);
        }
        return resultCode;
    }

    protected void trackVerifySuccess() {
        // The event name depends only on the link direction; the flow flag and source are passed
        // along with it.
        String trackingEventName = isUplink ? "up_verify_phone_success" : "down_verify_phone_success";
        TrackingUtils.trackEvent(trackingEventName, isUplink, isRegisterFlow, trackingSource);
    }

    /**
     * Runs on the main thread after computeResultCode. Success and the restricted code first call
     * the base with null, which only dismisses the progress dialog, and then act themselves; every
     * other code goes to the base, which shows its error message.
     */
    @Override
    protected void handleResult(Integer result) {
        if (result == null) {
            super.handleResult(null);
        } else {
            switch (result.intValue()) {
                case CODE_SUCCESS:
                    super.handleResult(null);
                    // status of the verified phone: 0 not registered, 1 possibly recycled, 2 not recycled
                    switch (verifyResult.getStatus()) {
                        case 0:
                            TrackingUtils.trackEvent("not_registered_phone", isUplink, isRegisterFlow, trackingSource);
                            String eventName = isUplink ? "upLink_visit_password_page" : "downLink_visit_password_page";
                            TrackingUtils.trackEvent(eventName, isUplink, isRegisterFlow, trackingSource);
                            // Each status logs its own tracking event, then uses the caller's
                            // callback when set and the built-in navigation otherwise; here the
                            // built-in step is the next registration fragment.
                            if (notRegisteredCallback != null) {
                                notRegisteredCallback.onVerifyResult(verifyResult);
                            } else {
                                goToNextStep();
                            }
                            break;
                        case 1:
                            TrackingUtils.trackEvent("registered_possibly_recycled_phone", isUplink, isRegisterFlow, trackingSource);
                            if (possiblyRecycledCallback != null) {
                                possiblyRecycledCallback.onVerifyResult(verifyResult);
                            } else {
                                openRecycledPhoneFragment();
                            }
                            break;
                        case 2:
                            TrackingUtils.trackEvent("registered_not_recycled_phone", isUplink, isRegisterFlow, trackingSource);
                            if (notRecycledCallback != null) {
                                notRecycledCallback.onVerifyResult(verifyResult);
                            } else {
                                launchLoginActivity();
                            }
                            break;
                        // An unknown status is only logged: the progress dialog is already gone
                        // and no screen is opened.
                        default:
                            Log.e(TAG, "unexpected status: " + verifyResult.getStatus());
                    }
                    break;
                case CODE_REGISTER_RESTRICTED:
                    super.handleResult(null);
                    // Tracked and answered with the restricted dialog instead of an error message.
                    TrackingUtils.trackEvent("reg_restricted_phone", isUplink, isRegisterFlow, trackingSource);
                    showRestrictedDialog();
                    break;
                default:
                    // Network, server, access, device, phone and code errors are all turned into
                    // messages by showErrorForCode in the base class.
                    super.handleResult(result);
                    break;
            }
        }
    }

    /**
     * Called on the main thread with the successful VerifyResult.
     */
    public interface VerifyResultCallback {
        void onVerifyResult(VerifyResult verifyResult);
    }

    /**
     * Activity, link direction, flow flag and tracking source are fixed by the constructor; every
     * other value is optional and stays null until its setter is called.
     */
    public static class RegisterPhoneVerifyTaskBuilder {
        private final boolean isRegisterFlow;
        private final Activity activity;
        private final boolean isUplink;
        private final String trackingSource;
        private String phone;
        private String verifyCode;
        private String serviceId;
        private String deviceId;
        private String ticket;
        private DialogInterface.OnClickListener restrictedDialogListener;
        private VerifyResultCallback notRegisteredCallback;
        private VerifyResultCallback notRecycledCallback;
        private VerifyResultCallback possiblyRecycledCallback;

        public RegisterPhoneVerifyTaskBuilder(Activity activity, boolean isUplink, boolean isRegisterFlow, String trackingSource) {
            this.activity = activity;
            this.isUplink = isUplink;
            this.isRegisterFlow = isRegisterFlow;
            this.trackingSource = trackingSource;
        }

        public RegisterPhoneVerifyTaskBuilder setRestrictedDialogListener(DialogInterface.OnClickListener restrictedDialogListener) {
            this.restrictedDialogListener = restrictedDialogListener;
            return this;
        }

        public RegisterPhoneVerifyTaskBuilder setNotRegisteredCallback(VerifyResultCallback notRegisteredCallback) {
            this.notRegisteredCallback = notRegisteredCallback;
            return this;
        }

        public RegisterPhoneVerifyTaskBuilder setPhone(String phone) {
            this.phone = phone;
            return this;
        }

        public RegisterPhoneVerifyTask build() {
            return new RegisterPhoneVerifyTask(this);
        }

        public RegisterPhoneVerifyTaskBuilder setNotRecycledCallback(VerifyResultCallback notRecycledCallback) {
            this.notRecycledCallback = notRecycledCallback;
            return this;
        }

        public RegisterPhoneVerifyTaskBuilder setVerifyCode(String verifyCode) {
            this.verifyCode = verifyCode;
            return this;
        }

        public RegisterPhoneVerifyTaskBuilder setPossiblyRecycledCallback(VerifyResultCallback possiblyRecycledCallback) {
            this.possiblyRecycledCallback = possiblyRecycledCallback;
            return this;
        }

        public RegisterPhoneVerifyTaskBuilder setServiceId(String serviceId) {
            this.serviceId = serviceId;
            return this;
        }

        public RegisterPhoneVerifyTaskBuilder setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public RegisterPhoneVerifyTaskBuilder setTicket(String ticket) {
            this.ticket = ticket;
            return this;
        }
    }
}
