/*
 * A background Android service that, once created, fills its dependencies from the app's Kodein
 * container and starts a timer that asks BusinessRepository for news counts while the user is
 * logged in. Each result overwrites the shared companion counters and is pushed to a
 * BehaviorSubject, so a new subscriber gets the latest NewsCountInfo at once. The companion
 * functions let callers zero the comment or like count and recompute the total from the other.
 */
package com.pritenor.video.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.github.salomonbrys.kodein.KodeinInjected
import com.github.salomonbrys.kodein.KodeinInjector
import com.github.salomonbrys.kodein.TypeReference
import com.github.salomonbrys.kodein.android.appKodein
import com.pritenor.video.AppConfig
import com.pritenor.video.account.UserAccountManager
import com.pritenor.video.data.repositories.BusinessRepository
import rx.Observable
import rx.lang.kotlin.BehaviorSubject
import timber.log.Timber
import java.util.Timer
import java.util.TimerTask

class PollingService : Service(), KodeinInjected {

    override val injector: KodeinInjector = KodeinInjector()

    private val timerLazy = lazy {
        Timer()
    }

    /**
     * The delegate is filled only when inject runs in onCreate, so these properties cannot be read
     * before then.
     */
    private val userAccountManagerDelegate = injector.typed.instance(object : TypeReference<UserAccountManager>() {}, null)

    private val businessRepositoryDelegate = injector.typed.instance(object : TypeReference<BusinessRepository>() {}, null)

    val businessRepository: BusinessRepository by businessRepositoryDelegate

    val timer: Timer by timerLazy

    val userAccountManager: UserAccountManager by userAccountManagerDelegate

    companion object {

        /**
         * These counters are written from the poll callback and from the clear functions.
         */
        var TOTAL_COUNT = 0
        var COMMENT_COUNT = 0
        var LIKE_COUNT = 0

        val newsSubject = BehaviorSubject<NewsCountInfo>()

        fun clearCommentInfo() {
            COMMENT_COUNT = 0
            // The total is rebuilt from the remaining count, so 3 comments and 2 likes give a
            // total of 2 after clearing.
            TOTAL_COUNT = LIKE_COUNT
            newsSubject.onNext(NewsCountInfo(COMMENT_COUNT, LIKE_COUNT, TOTAL_COUNT))
        }

        fun clearLikeInfo() {
            LIKE_COUNT = 0
            TOTAL_COUNT = COMMENT_COUNT
            newsSubject.onNext(NewsCountInfo(COMMENT_COUNT, LIKE_COUNT, TOTAL_COUNT))
        }

        fun observerPollingUpdate(): Observable<NewsCountInfo> {
            return newsSubject
        }
    }

    override fun onBind(intent: Intent): IBinder? {
        // Binding throws, so the service can only be started.
        throw UnsupportedOperationException("Not yet implemented")
    }

    override fun onCreate() {
        super.onCreate()
        inject(appKodein())
        // First poll after 10 seconds, then repeat at the configured interval
        timer.schedule(object : TimerTask() {
            override fun run() {
                // When logged out the poll is skipped and the counters keep their last values.
                if (userAccountManager.isLoggedIn()) {
                    businessRepository.getNewsCount()
                        .subscribe(
                            { newsCount ->
                                TOTAL_COUNT = newsCount.data.total_count.toInt()
                                COMMENT_COUNT = newsCount.data.comment_count.toInt()
                                LIKE_COUNT = newsCount.data.like_count.toInt()
                                newsSubject.onNext(NewsCountInfo(COMMENT_COUNT, LIKE_COUNT, TOTAL_COUNT))
                            }, { throwable -> Timber.w(throwable, "news count poll failed") }
                        )
                }
            }
        }, 10000, AppConfig.pollingInterval())
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops further polls but does not unsubscribe a request already in flight.
        timer.cancel()
    }

}
