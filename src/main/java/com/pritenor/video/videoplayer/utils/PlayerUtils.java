/*
 * Static helpers for the video player. They convert dp to pixels, format millisecond durations,
 * read screen size, and save and read playback positions keyed by video URL in one private
 * preferences file. They also toggle full screen by walking a Context's wrapper chain to its
 * Activity, hiding or showing the support action bar, and setting or clearing the window's
 * fullscreen flag.
 */
package com.pritenor.video.videoplayer.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ContextThemeWrapper;
import android.util.TypedValue;
import android.view.Window;
import android.view.WindowManager;

import java.util.Formatter;
import java.util.Locale;

public class PlayerUtils {
    /**
     * applyDimension returns a float and the cast drops the fraction; at density 1.5, 3.3 dp gives
     * 4.95, which becomes 4.
     */
    public static int dp2px(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Uses the same preferences file name as savePosition, and both must stay in step; returns 0
     * when no position has been saved for the URL.
     */
    public static long getSavedPosition(Context context, String videoUrl) {
        SharedPreferences sp = context.getSharedPreferences("NICE_VIDEO_PALYER_PLAY_POSITION", Context.MODE_PRIVATE);
        return sp.getLong(videoUrl, 0);
    }

    /**
     * Unwraps ContextWrapper layers one at a time until it reaches an Activity; returns null for a
     * null context or a chain that ends on another kind of context.
     */
    public static Activity scanForActivity(Context context) {
        if (context == null) return null;
        if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ContextWrapper) {
            return scanForActivity(((ContextWrapper) context).getBaseContext());
        }

        return null;
    }

    /**
     * Follows only the support ContextThemeWrapper, not every ContextWrapper, so other wrapper
     * types give null here even when an AppCompatActivity lies underneath.
     */
    private static AppCompatActivity getAppCompatActivity(Context context) {
        if (context == null) return null;
        if (context instanceof AppCompatActivity) {
            return (AppCompatActivity) context;
        } else if (context instanceof ContextThemeWrapper) {
            return getAppCompatActivity(((ContextThemeWrapper) context).getBaseContext());
        }
        return null;
    }

    /**
     * Values of zero or less, and values of 24 hours or more, return "00:00". For example,
     * 3,725,000 ms is 3725 s, which gives 1 h 2 min 5 s and the result "1:02:05"; 65,000 ms gives
     * "01:05". Hours are not zero-padded.
     */
    public static String formatTime(long time) {
        String result = "00:00";
        if (time <= 0 || time >= 24 * 60 * 60 * 1000) {
            return result;
        }
        long totalSeconds = time / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        StringBuilder stringBuilder = new StringBuilder();
        Formatter mFormatter = new Formatter(stringBuilder, Locale.getDefault());
        if (hours > 0) {
            result = mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            result = mFormatter.format("%02d:%02d", minutes, seconds).toString();
        }
        return result;
    }

    public static void savePosition(Context context, String key, long position) {
        SharedPreferences sp = context.getSharedPreferences("NICE_VIDEO_PALYER_PLAY_POSITION", Context.MODE_PRIVATE);
        // apply writes to disk asynchronously, so the call returns before the value is stored.
        sp.edit().putLong(key, position).apply();
    }

    /**
     * The context must resolve to an AppCompatActivity through support ContextThemeWrapper layers,
     * and to an Activity through any wrappers; otherwise the next line dereferences null.
     */
    public static void exitFullScreen(Context context) {
        AppCompatActivity appCompatActivity = getAppCompatActivity(context);
        ActionBar actionBar = appCompatActivity.getSupportActionBar();
        if (actionBar != null) {
            // Turning off the animation makes the action bar appear at once, in step with the
            // window flag change below.
            actionBar.setShowHideAnimationEnabled(false);
            actionBar.show();
        }
        Activity activity = scanForActivity(context);
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Mirrors exitFullScreen with the same preconditions, but hides the action bar and sets the
     * fullscreen flag.
     */
    public static void enterFullScreen(Context context) {
        AppCompatActivity appCompatActivity = getAppCompatActivity(context);
        ActionBar actionBar = appCompatActivity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setShowHideAnimationEnabled(false);
            actionBar.hide();
        }
        Activity activity = scanForActivity(context);
        Window window = activity.getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Reads the width in pixels from the display metrics of the context's resources.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
