/*
 * A Builder collects an optional title, read from its resource at once, and an optional view.
 * create makes a new dialog on each call and applies only what was set, without showing it. Every
 * dialog from one builder gets the same view object, and a view can have only one parent at a
 * time.
 */
package com.xiaomi.passport.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

/**
 * A passport dialog around a custom view, with a title.
 */
public class PassportDialog extends AlertDialog {

    protected PassportDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private CharSequence title;
        private View view;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(int titleRes) {
            this.title = context.getText(titleRes);
            return this;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public PassportDialog create() {
            PassportDialog dialog = new PassportDialog(context);
            if (title != null) {
                dialog.setTitle(title);
            }
            if (view != null) {
                dialog.setView(view);
            }
            return dialog;
        }
    }
}
