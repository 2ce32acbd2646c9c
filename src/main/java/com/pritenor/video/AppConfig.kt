/*
 * Settings are returned by functions, mostly as fixed numbers; every debug check reads
 * BuildConfig.DEBUG, which is false in this build, so logging and the debug checks are off.
 * Several pairs of names return the same value, so either name can be called.
 */
package com.pritenor.video

/**
 * The app's fixed settings: page sizes, how many pages to prefetch, cache sizes, share status
 * codes, and whether logs are written.
 */
object AppConfig {
    /** Request code of the fragments started for a result (search, author page). */
    const val requestCode = 1000

    private var adSwitch: Boolean = true

    fun setAdSwitch(enabled: Boolean) {
        adSwitch = enabled
    }

    fun isLogEnabled(): Boolean = BuildConfig.DEBUG

    fun isHttpLogEnabled(): Boolean = BuildConfig.DEBUG

    fun pageSize(): Int = 10

    fun getPageSize(): Int = pageSize()

    fun commentPrefetchCount(): Int = 1

    fun detailListPrefetchCount(): Int = 1

    fun advertPrefetchCount(): Int = 1

    fun searchAuthorPrefetchCount(): Int = 1

    /** Related videos shown under the player before "more". */
    fun detailVideoCount(): Int = 5

    fun maxDetailListSize(): Int = 20

    /** Interval of the unread-message poll, in milliseconds. */
    fun pollingInterval(): Long = 60 * 1000L

    /** Share status of a ShareInfo before the server gives one: not shareable. */
    fun shareCode(): Int = 0

    object countCache {
        /** Videos kept in the database per tab for the offline feed. */
        fun count(): Int = 100
    }

    object ShareStatus {
        fun isDebug(): Boolean = BuildConfig.DEBUG

        fun isDebugMode(): Boolean = BuildConfig.DEBUG

        /** The server's status code of a video or author that can be shared. */
        fun canShareCode(): Int = 1

        fun shareableCode(): Int = canShareCode()

        /** Videos of a page kept in the play list. */
        fun maxPlayListSize(): Int = 20
    }
}
