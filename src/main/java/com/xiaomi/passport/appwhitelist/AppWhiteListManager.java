package com.xiaomi.passport.appwhitelist;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.xiaomi.passport.appwhitelist.model.AppWhiteList;
import com.xiaomi.passport.appwhitelist.model.AppWhiteListResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * It is used to online fetch white list and save it in local {@link PrefsStore} instance and deliver it to a callback.
 * <p>
 * <p>Manages the white list synchronized, if {@link #fetchWhiteList(AppWhiteListCallback, Runnable...)} invoked on
 * multi threads, the fetching operation will be designated to one manager while other participants will submit the a Runnable into
 * manager's task queue, then the designated manager will run the tasks (including their's task) all in the end of working.</p>
 */
class AppWhiteListManager {
    private static final String TAG = "AppWhiteListFetcherMana";

    /**
     * Guarded by lock; filled by every caller and drained by whichever thread finishes the check
     * or fetch.
     */
    private final List<Runnable> pendingTasks = new ArrayList<>();
    private final Object lock = new Object();
    private boolean fetching = false;
    private AppWhiteListOnlineFetcher onlineFetcher;

    AppWhiteListManager() {
        this.onlineFetcher = new AppWhiteListOnlineFetcher();
    }

    private void addPendingTasks(Runnable... tasks) {
        if (tasks == null) {
            return;
        }

        for (Runnable task : tasks) {
            if (task != null) {
                pendingTasks.add(task);
            }
        }
    }

    /**
     * Callers hold lock, so the tasks run under it and a slow task delays every other caller.
     */
    private void runPendingTasks() {
        for (Runnable task : pendingTasks) {
            task.run();
        }

        pendingTasks.clear();
    }

    AppWhiteListOnlineFetcher getOnlineFetcher() {
        return onlineFetcher;
    }

    void setOnlineFetcher(AppWhiteListOnlineFetcher onlineFetcher) {
        if (onlineFetcher == null) {
            throw new IllegalArgumentException("onlineFetcher == null");
        }

        synchronized (lock) {
            this.onlineFetcher = onlineFetcher;
        }
    }

    void deliverCachedWhiteList(AppWhiteListCallback callback) {
        AppWhiteList appWhiteList = AppWhiteListStore.INSTANCE.getWhiteList();

        if (callback != null) {
            callback.onWhiteListLoaded(appWhiteList);
        }
    }

    /**
     * Fetches the white list online if the local copy is due for update, stores it, delivers it to the callback
     * (null on failure) and runs all pending tasks.
     *
     * @param callback receives the fetched white list
     */
    void fetchWhiteList(AppWhiteListCallback callback, Runnable... tasks) throws AppWhiteListOnlineFetcher.FetchException {
        // The fetching flag allows one fetch at a time. A caller arriving during a fetch only
        // queues its tasks and returns, and its callback is never called.
        synchronized (lock) {
            addPendingTasks(tasks);

            if (fetching) {
                return;
            }
            // When the list is still fresh, the tasks run now and the callback is not called;
            // deliverCachedWhiteList supplies the stored copy.
            if (isUpdateDue()) {
                fetching = true;
            } else {
                // we should invoke all pending tasks if local list has not expired.
                runPendingTasks();
                return;
            }
        }

        AppWhiteListResponse response;
        AppWhiteList localWhiteList = null;
        try {
            // The network fetch runs outside the lock so other callers can still queue tasks. A
            // FetchException reaches the caller only after the finally block has run.
            response = getOnlineFetcher().fetch();

            if (isInvalidResponse(response)) {
                // The update time is not written, so the next call fetches again; the callback
                // receives null.
                return;
            }

            AppWhiteListStore.INSTANCE.setUpdateTime(System.currentTimeMillis());
            AppWhiteListStore.INSTANCE.setWhiteList(response.appWhiteList);

            localWhiteList = response.appWhiteList;
        } finally {
            // The callback gets null on an invalid response or an exception. The flag is cleared
            // only after the queued tasks have run.
            synchronized (lock) {
                if (callback != null) {
                    callback.onWhiteListLoaded(localWhiteList);
                }
                runPendingTasks();
                fetching = false;
            }
        }
    }

    /**
     * A response counts as valid only with code 0, result "ok" and a non-null list.
     */
    boolean isInvalidResponse(AppWhiteListResponse response) {
        return response == null || response.code != 0
                || !TextUtils.equals("ok", response.result) || response.appWhiteList == null;
    }

    /**
     * The absolute value also triggers a fetch when the clock moves back by more than a day. A
     * never-stored time of 0 makes the update due at once.
     */
    boolean isUpdateDue() {
        return Math.abs(AppWhiteListStore.INSTANCE.getUpdateTime() - System.currentTimeMillis())
                > TimeUnit.DAYS.toMillis(1L);
    }


    interface AppWhiteListCallback {
        void onWhiteListLoaded(AppWhiteList appWhiteList);
    }

    static class AppWhiteListStore extends PrefsStore {
        static final AppWhiteListStore INSTANCE = new AppWhiteListStore();
        private final Gson gson = new Gson();

        long getUpdateTime() {
            return getLong(Constants.KEY_UPDATE_TIME, 0L);
        }

        void setUpdateTime(long millis) {
            putLong(Constants.KEY_UPDATE_TIME, millis);
        }

        void setWhiteList(AppWhiteList appWhiteList) {
            putString(Constants.KEY_APP_WHITE_LIST, gson.toJson(appWhiteList));
        }

        AppWhiteList getWhiteList() {
            String whiteListJson = getString(Constants.KEY_APP_WHITE_LIST);
            // With nothing stored, the string is null and Gson returns null.
            return gson.fromJson(whiteListJson, AppWhiteList.class);
        }

        static class Constants {
            static final String KEY_UPDATE_TIME = "updateTime";
            static final String KEY_APP_WHITE_LIST = "appWhiteList";
        }
    }

}
