/*
 * Builds the passport pages' dialogs as fragments. Builder.create stores the type, title and
 * message in the arguments Bundle and sets whether the dialog can be cancelled. onCreateDialog
 * later reads that Bundle to make either an indeterminate progress dialog or an alert. The
 * positive button's text also goes into the arguments, while its listener and the dismiss listener
 * are kept in fields and used when the dialog is built or dismissed. showAllowingStateLoss adds
 * the fragment with a commit that tolerates state loss.
 */
package com.xiaomi.passport.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * The passport pages' message and progress dialogs, as dialog fragments: type 1 is an alert with
 * title, message and one button; type 2 a progress dialog with its message.
 */
public class PassportDialog extends DialogFragment {
    public static final int TYPE_ALERT = 1;
    public static final int TYPE_PROGRESS = 2;

    private static final String ARG_TYPE = "type";
    private static final String ARG_TITLE = "title";
    private static final String ARG_MESSAGE = "message";
    private static final String ARG_POSITIVE = "positive";

    private DialogInterface.OnClickListener positiveListener;
    private DialogInterface.OnDismissListener dismissListener;

    /** The button and what it does; without a listener it just closes the dialog. */
    public void setPositiveButton(int textRes, DialogInterface.OnClickListener listener) {
        // Needs the arguments that Builder.create sets, so call this on a built dialog and before
        // it is shown, since onCreateDialog reads the text from there.
        Bundle args = getArguments();
        args.putInt(ARG_POSITIVE, textRes);
        positiveListener = listener;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dismissListener = listener;
    }

    /** Shows the dialog even after the activity saved its state (it is then not restored). */
    public void showAllowingStateLoss(FragmentManager manager, String tag) {
        manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        String message = args.getString(ARG_MESSAGE);
        // Only type 2 gives a progress dialog; any other value, including 1 or an unknown one,
        // falls through to the alert.
        if (args.getInt(ARG_TYPE) == TYPE_PROGRESS) {
            ProgressDialog progress = new ProgressDialog(getActivity());
            progress.setIndeterminate(true);
            progress.setMessage(message);
            return progress;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(args.getString(ARG_TITLE))
                .setMessage(message);
        // Without a stored button text the alert has no button at all; a text with a null listener
        // gives a button that only closes it.
        if (args.containsKey(ARG_POSITIVE)) {
            builder.setPositiveButton(args.getInt(ARG_POSITIVE), positiveListener);
        }
        return builder.create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The base class handles the dismissal first; the listener is optional.
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    public static class Builder {
        private final int type;
        private String title;
        private String message;
        private boolean cancelable = true;

        public Builder(int type) {
            this.type = type;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public PassportDialog create() {
            PassportDialog dialog = new PassportDialog();
            Bundle args = new Bundle();
            args.putInt(ARG_TYPE, type);
            args.putString(ARG_TITLE, title);
            args.putString(ARG_MESSAGE, message);
            dialog.setArguments(args);
            dialog.setCancelable(cancelable);
            return dialog;
        }
    }
}
