/*
 * Runs a once-a-day download of the app configuration. run reads the time of the last successful
 * download from the shared preferences and returns early if less than a day has passed. Otherwise
 * it initialises the device info, downloads the configuration, notifies the optional listener and
 * records the new time.
 */
package com.xiaomi.passport.task;

import android.app.Application;

import com.xiaomi.accountsdk.account.AccountSdkDevice;
import com.xiaomi.accountsdk.utils.AccountLog;
import com.xiaomi.passport.data.AppConfigure;
import com.xiaomi.passport.utils.AccountUtils;
import com.xiaomi.passport.utils.PassportPrefs;

public class AppConfigDownloadTask implements Runnable {
    private static final String TAG = "DownLoadAppConfigRunnable";
    private static final String LAST_DOWNLOAD_TIME_KEY = "lastDownloadTime";
    private static final long ONE_DAY_MILLIS = 24 * 60 * 60 * 1000L;

    private final Application application;
    /**
     * Volatile so a listener set on another thread is seen by whichever thread executes run.
     */
    private volatile OnConfigDownloadedListener listener;

    public AppConfigDownloadTask(Application application) {
        this.application = application;
    }

    public void setListener(OnConfigDownloadedListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        PassportPrefs prefs = AppConfigure.getInstance().getPreferences();
        long lastDownloadTime = prefs.getLong(LAST_DOWNLOAD_TIME_KEY, 0L);
        // Math.abs makes a stored time up to a day in the future also count as recent. With the
        // default 0, elapsed is the whole epoch time, so the first run always downloads.
        long elapsed = Math.abs(System.currentTimeMillis() - lastDownloadTime);
        if (elapsed < ONE_DAY_MILLIS) {
            AccountLog.w(TAG, "not download twice within 24 hours");
            return;
        }
        AccountSdkDevice.init(application);
        try {
            AccountUtils.downloadAppConfig();
            if (listener != null) {
                listener.onConfigDownloaded();
            }
            // Stored only after both the download and the listener return without throwing, so a
            // failed attempt keeps the old time and the next run tries again at once.
            prefs.putLong(LAST_DOWNLOAD_TIME_KEY, System.currentTimeMillis());
        } catch (Exception e) {
            AccountLog.w(TAG, "failed to get app config", e);
        }
    }

    public interface OnConfigDownloadedListener {
        void onConfigDownloaded();
    }
}
