/*
 * Reads the status bar height from the framework's dimen resource and the theme's actionBarSize
 * once, in the constructor, and keeps both in an immutable Config; a missing resource or attribute
 * counts as 0.
 */
package com.xiaomi.passport.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.content.res.TypedArray;

/**
 * Sizes of the system bars over an activity, to pad content drawn under a translucent status bar.
 */
public class StatusBarHelper {
    private final Config config;

    public StatusBarHelper(Activity activity) {
        Resources resources = activity.getResources();
        // Looked up by name at run time; 0 means the platform has no such dimen.
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = id > 0 ? resources.getDimensionPixelSize(id) : 0;
        TypedArray attrs = activity.obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
        int actionBarHeight = attrs.getDimensionPixelSize(0, 0);
        // The TypedArray goes back to its pool and must not be read after this.
        attrs.recycle();
        config = new Config(statusBarHeight, actionBarHeight);
    }

    public Config getConfig() {
        return config;
    }

    public static final class Config {
        private final int statusBarHeight;
        private final int actionBarHeight;

        Config(int statusBarHeight, int actionBarHeight) {
            this.statusBarHeight = statusBarHeight;
            this.actionBarHeight = actionBarHeight;
        }

        /** The status bar's height, plus the action bar's when withActionBar. */
        public int getTopInset(boolean withActionBar) {
            // With a 72 px status bar and a 168 px action bar, true gives 240 and false gives 72.
            return statusBarHeight + (withActionBar ? actionBarHeight : 0);
        }
    }
}
