/*
 * Decides whether a tab's video list should auto pull-refresh, using elapsedRealtime timestamps
 * kept in SpManager so every instance shares them. recordActivityVisibleTime and
 * recordVideoListFragmentInvisibleTime write the stamps, and needAutoPullRefresh compares them.
 * updateTabRefreshSessionTime copies the activity stamp into the session stamp, so later checks
 * return false until a new activity stamp is recorded.
 */
package com.pritenor.video.manager

import android.content.Context
import android.os.SystemClock

class FeedRefreshManager(context: Context) {
    private val spManager: SpManager = SpManager(context)

    /**
     * Stored under the LONG_ACTIVITY_INVISIBLE key even though recordActivityVisibleTime sets it;
     * it reads 0 until first recorded.
     */
    private var activityVisibleTime: Long
        get() = spManager.getLong(LONG_ACTIVITY_INVISIBLE, 0L)
        set(time) = spManager.putLong(LONG_ACTIVITY_INVISIBLE, time)

    private var homeListRefreshSessionTime: Long
        get() = spManager.getLong(LONG_LIST_REFRESH, 0L)
        set(time) = spManager.putLong(LONG_LIST_REFRESH, time)

    /**
     * 根据 activityVisibleTime 更新 homeListRefreshSessionTime
     */
    fun updateTabRefreshSessionTime() {
        homeListRefreshSessionTime = activityVisibleTime
        timber.log.Timber.d("updateTabRefreshSessionTime ---> time: $homeListRefreshSessionTime")
    }

    /**
     * 根据最新的activityVisibleTime判断是否需要刷新 VideoList
     */
    fun needAutoPullRefresh(tabId: String): Boolean {
        var result = false

        val tabInvisibleTime = spManager.getLong(tabId, 0L)


        if (tabInvisibleTime == 0L || homeListRefreshSessionTime == 0L) {
            // tabInvisibleTime 或 homeListRefreshSessionTime 为 0
            result = true
        } else {
            // Equal stamps mean no new activity stamp has been recorded since the last session
            // update, so there is no refresh.
            if (homeListRefreshSessionTime == activityVisibleTime) {
                result = false
            } else {
                // Example: the tab was hidden at 1,000,000 ms and it is now 1,500,000 ms, so the
                // gap of 500,000 exceeds 480,000 and the result is true.
                result = (SystemClock.elapsedRealtime() - tabInvisibleTime > REFRESH_WAIT_TIME)
            }
        }

        timber.log.Timber.d("needAutoPullRefresh: tabId:$tabId result:$result")

        return result
    }

    fun recordActivityVisibleTime() {
        activityVisibleTime = SystemClock.elapsedRealtime()
        timber.log.Timber.d("recordActivityVisibleTime ---> time: $activityVisibleTime")

    }

    fun recordVideoListFragmentInvisibleTime(tabId: String) {
        val time = SystemClock.elapsedRealtime()
        spManager.putLong(tabId, time)
        timber.log.Timber.d("recordVideoListFragmentInvisibleTime ---> tabId:$tabId time:$time")
    }

    companion object {
        /**
         * Builds a new instance on each call; the shared state lives in SpManager, not in the
         * instance.
         */
        fun get(context: Context): FeedRefreshManager {
            return FeedRefreshManager(context.applicationContext)
        }

        private const val LONG_ACTIVITY_INVISIBLE = "long_activity_invisible"
        private const val LONG_LIST_REFRESH = "long_list_refresh"
        private const val REFRESH_WAIT_TIME = 8 * 60 * 1000
    }
}
