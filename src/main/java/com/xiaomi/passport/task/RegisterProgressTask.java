/*
 * Runs a registration-related check in the background behind a progress dialog and turns its
 * integer result into a screen action or an error message. onPreExecute shows the dialog and
 * doInBackground calls computeResultCode, which by default asks a ResultCodeProvider.
 * onPostExecute and onCancelled route through handleResult and onTaskCancelled, and both of these
 * dismiss the dialog. Subclasses override computeResultCode and handleResult, while the builder
 * supplies the activity and the optional message, actions and error listener.
 */
package com.xiaomi.passport.task;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.xiaomi.passport.R;
import com.xiaomi.passport.ui.PassportDialog;

public class RegisterProgressTask extends AsyncTask<Void, Void, Integer> {
    public static final int CODE_SUCCESS = 0;
    public static final int CODE_NETWORK_ERROR = 1;
    public static final int CODE_SERVER_ERROR = 2;
    public static final int CODE_SIM_NOT_READY = 3; //SIM卡未就绪
    public static final int CODE_INVALID_DEVICE_ID = 4;
    public static final int CODE_WRONG_VERIFY_CODE = 5; //验证码错误
    public static final int CODE_INVALID_PHONE = 6; //注册时提交时的手机号码有误
    public static final int CODE_REDIRECT = 7;
    public static final int CODE_RESERVED_8 = 8;
    public static final int CODE_TOO_MANY_CODES = 9; //发送验证码次数过多
    public static final int CODE_DUPLICATE_EMAIL = 10;
    public static final int CODE_ACCESS_DENIED = 11;
    /**
     * Protected so subclasses can build dialogs and navigate with the same activity.
     */
    protected final Activity activity;
    private final String message;
    private final ResultCodeProvider resultCodeProvider;
    private final Runnable successAction;
    private final Runnable redirectAction;
    private final ErrorMessageListener errorMessageListener;
    private final Runnable duplicateEmailAction;
    /**
     * Created in onPreExecute; null until then.
     */
    private PassportDialog progressDialog;

    protected RegisterProgressTask(RegisterProgressTaskBuilder builder) {
        this.activity = builder.activity;
        this.message = builder.message;
        this.resultCodeProvider = builder.resultCodeProvider;
        this.successAction = builder.successAction;
        this.redirectAction = builder.redirectAction;
        this.errorMessageListener = builder.errorMessageListener;
        this.duplicateEmailAction = builder.duplicateEmailAction;
    }

    private void dismissProgressDialog() {
        // Dismisses only when the dialog is attached to an activity that is not finishing, and
        // allows state loss so it also works after the activity has saved its state.
        if (progressDialog != null && progressDialog.getActivity() != null && !progressDialog.getActivity().isFinishing()) {
            progressDialog.dismissAllowingStateLoss();
        }
    }

    /**
     * Called on the background thread; with no provider it returns null, which handleResult treats
     * as nothing to show.
     */
    protected Integer computeResultCode(Void... params) {
        return resultCodeProvider == null ? null : resultCodeProvider.getResultCode();
    }

    protected void showErrorForCode(Activity activity, int code) {
        // A null or finishing activity gets nothing, not even the success action.
        if (activity != null && !activity.isFinishing()) {
            String errorMessage;
            switch (code) {
                case CODE_NETWORK_ERROR:
                    errorMessage = activity.getString(R.string.passport_error_network);
                    break;
                case CODE_INVALID_DEVICE_ID:
                    errorMessage = activity.getString(R.string.passport_error_invalid_dev_id);
                    break;
                case CODE_SIM_NOT_READY:
                    errorMessage = activity.getString(R.string.passport_error_sim_not_ready);
                    break;
                case CODE_SUCCESS:
                    // Success shows no message; it only runs the optional successAction.
                    if (successAction != null) {
                        successAction.run();
                    }
                    return;
                case CODE_SERVER_ERROR:
                    errorMessage = activity.getString(R.string.passport_error_server);
                    break;
                case CODE_WRONG_VERIFY_CODE:
                    errorMessage = activity.getString(R.string.passport_wrong_vcode);
                    break;
                case CODE_INVALID_PHONE:
                    errorMessage = activity.getString(R.string.passport_error_phone_error);
                    break;
                case CODE_REDIRECT:
                    // A set redirectAction takes over entirely and no message is shown.
                    if (redirectAction != null) {
                        redirectAction.run();
                        return;
                    }
                    // without a redirect action this is reported as a network error
                    errorMessage = activity.getString(R.string.passport_error_network);
                    break;
                case CODE_TOO_MANY_CODES:
                    errorMessage = activity.getString(R.string.passport_send_too_many_code);
                    break;
                case CODE_DUPLICATE_EMAIL:
                    // As with redirect, a set action takes over; otherwise the duplicate-email
                    // message is shown.
                    if (duplicateEmailAction != null) {
                        duplicateEmailAction.run();
                        return;
                    }
                    errorMessage = activity.getString(R.string.passport_error_dup_email);
                    break;
                default:
                    // Codes without a case, including CODE_RESERVED_8 and CODE_ACCESS_DENIED, get
                    // the unknown-error message.
                    errorMessage = activity.getString(R.string.passport_error_unknown);
                    break;
            }
            // An error listener, when set, receives the text in place of the dialog.
            if (errorMessageListener != null) {
                errorMessageListener.onErrorMessage(errorMessage);
            } else {
                showErrorDialog(activity, errorMessage);
            }
        }
    }

    protected void showErrorDialog(Activity activity, String message) {
        // A null activity or message shows nothing; the single cancel button is given no click
        // listener.
        if (activity != null && message != null) {
            PassportDialog dialog = new PassportDialog.Builder(PassportDialog.TYPE_ALERT)
                    .setTitle(activity.getString(R.string.passport_reg_failed)).setMessage(message).create();
            dialog.setPositiveButton(android.R.string.cancel, null);
            dialog.showAllowingStateLoss(activity.getFragmentManager(), "register_fail_dialog");
        }
    }

    /**
     * Runs instead of handleResult when the task was cancelled, for example through the progress
     * dialog's dismiss listener.
     */
    protected void onTaskCancelled(Integer result) {
        super.onCancelled(result);
        dismissProgressDialog();
    }

    /**
     * The dialog is dismissed before any result is shown. For example, a provider returning 5 ends
     * with the wrong-code message, while a null result ends with the dialog closed and nothing
     * else.
     */
    protected void handleResult(Integer result) {
        super.onPostExecute(result);
        dismissProgressDialog();
        if (result != null) {
            showErrorForCode(activity, result);
        }
    }

    @Override
    protected Integer doInBackground(Void... params) {
        return computeResultCode(params);
    }

    @Override
    protected void onCancelled(Integer result) {
        onTaskCancelled(result);
    }

    @Override
    protected void onPostExecute(Integer result) {
        handleResult(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = new PassportDialog.Builder(PassportDialog.TYPE_PROGRESS)
                .setMessage(!TextUtils.isEmpty(message) ? message : activity.getString(R.string.passport_checking_account)).create();
        // The listener calls cancel(true), so dismissing the dialog while the background step runs
        // cancels the task, and completion then goes to onCancelled rather than onPostExecute.
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                RegisterProgressTask.this.cancel(true);
            }
        });
        progressDialog.showAllowingStateLoss(activity.getFragmentManager(), "RegRelatedProgress");
    }

    /**
     * getResultCode is called on the background thread from doInBackground.
     */
    public interface ResultCodeProvider {
        int getResultCode();
    }

    /**
     * Receives the message text on the main thread in place of the error dialog.
     */
    public interface ErrorMessageListener {
        void onErrorMessage(String errorMessage);
    }

    /**
     * Only the activity is required; every other field stays null until set, and build accepts any
     * subset of them.
     */
    public static class RegisterProgressTaskBuilder {
        private Activity activity;
        private String message;
        private ResultCodeProvider resultCodeProvider;
        private Runnable successAction;
        private Runnable redirectAction;
        private ErrorMessageListener errorMessageListener;
        private Runnable duplicateEmailAction;

        public RegisterProgressTaskBuilder(Activity activity) {
            this.activity = activity;
        }

        public RegisterProgressTaskBuilder setErrorMessageListener(ErrorMessageListener errorMessageListener) {
            this.errorMessageListener = errorMessageListener;
            return this;
        }

        public RegisterProgressTaskBuilder setResultCodeProvider(ResultCodeProvider resultCodeProvider) {
            this.resultCodeProvider = resultCodeProvider;
            return this;
        }

        public RegisterProgressTaskBuilder setSuccessAction(Runnable successAction) {
            this.successAction = successAction;
            return this;
        }

        public RegisterProgressTaskBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public RegisterProgressTask build() {
            return new RegisterProgressTask(this);
        }

        public RegisterProgressTaskBuilder setRedirectAction(Runnable redirectAction) {
            this.redirectAction = redirectAction;
            return this;
        }

        public RegisterProgressTaskBuilder setDuplicateEmailAction(Runnable duplicateEmailAction) {
            this.duplicateEmailAction = duplicateEmailAction;
            return this;
        }

    }
}
