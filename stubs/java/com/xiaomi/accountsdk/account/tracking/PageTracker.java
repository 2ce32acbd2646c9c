// Stand-in for the Xiaomi account SDK, which no registry serves: tracks which passport page is showing and logs how long each one was shown.
package com.xiaomi.accountsdk.account.tracking;

import android.content.Context;
import android.os.SystemClock;

import com.xiaomi.accountsdk.utils.AccountLog;

public final class PageTracker {
    private static final String TAG = "PageTracker";
    private static final PageTracker INSTANCE = new PageTracker();

    private String currentPage;
    private long startedAt;

    private PageTracker() {
    }

    public static PageTracker getInstance() {
        return INSTANCE;
    }

    public synchronized void onPageStart(Context context, String pageName) {
        currentPage = pageName;
        startedAt = SystemClock.elapsedRealtime();
        AccountLog.log(TAG, "page start " + pageName);
    }

    /** Ends the page started last; does nothing when none is showing. */
    public synchronized void onPageEnd() {
        if (currentPage == null) {
            return;
        }
        AccountLog.log(TAG, "page end " + currentPage + " after " + (SystemClock.elapsedRealtime() - startedAt) + " ms");
        currentPage = null;
    }
}
