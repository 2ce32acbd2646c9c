/*
 * Caches the CP and launch configurations loaded through ConfigRepository and hands results out
 * through RxJava BehaviorSubjects. Each observe method wraps either a cached value or a repository
 * load in an Observable. That Observable runs on the io scheduler, delivers on the Android main
 * thread and copies the value into a new subject, which is returned before any value arrives.
 * initConfig fills the shared cache fields and pullImageSubject, the getters fall back to defaults
 * until then, and destroyConfig clears the caches.
 */
package com.pritenor.video.data.collections

import com.pritenor.video.data.models.jsondata.AdConfInfo
import com.pritenor.video.data.models.jsondata.ConfigInfo
import com.pritenor.video.data.models.jsondata.CpConfInfo
import com.pritenor.video.data.models.jsondata.CpInfo
import com.pritenor.video.data.repositories.ConfigRepository
import com.pritenor.video.util.ExposureRateLogger
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers
import rx.subjects.BehaviorSubject

class ConfigCollection(
        val repository: ConfigRepository
) {

    private var cpConfInfo: CpConfInfo? = null
    private var configInfo: ConfigInfo? = null
    /**
     * Kept for the object's lifetime; once completed it delivers no further values, and late
     * subscribers see only the completion.
     */
    private var pullImageSubject: BehaviorSubject<String> = rx.lang.kotlin.BehaviorSubject()

    /**
     * The returned subjects are discarded; only the loads' side effects on the caches and
     * pullImageSubject matter.
     */
    fun initConfig() {
        observeCpConfig()
        observeLaunchConfig()
    }

    /**
     * Returns the first entry whose id equals cp, else null. An empty cp_list gives the range
     * 0..-1, so the loop never runs.
     */
    fun getCpInfo(cp: String, cpConfInfo: CpConfInfo): CpInfo? {
        for(i in 0..(cpConfInfo.data.cp_list.size-1))
            if(cp == cpConfInfo.data.cp_list[i].id) {
                return cpConfInfo.data.cp_list[i]
            }
        return null
    }

    /**
     * Nothing is cached here: each call loads again, and the repository itself must call onNext
     * and onCompleted on the subscriber it gets.
     */
    fun observeAdConfig(vid: String): Observable<AdConfInfo> {
        val subject = rx.lang.kotlin.BehaviorSubject<AdConfInfo>()
        Observable.create(Observable.OnSubscribe<AdConfInfo> {
            repository.loadAdConfig(vid, it)
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                AdConfCallback(subject),
                AdConfErrorHandler
        )
        return subject
    }

    /**
     * The next observe calls then reload from the repository; pullImageSubject is left untouched.
     */
    fun destroyConfig() {
        cpConfInfo = null
        configInfo = null
    }

    /** [observeCpConfig] under the name the author page reads. */
    val cpConfig: Observable<CpConfInfo>
        get() = observeCpConfig()

    fun observeCpConfig(): Observable<CpConfInfo> {
        val result = rx.lang.kotlin.BehaviorSubject<CpConfInfo>()
        Observable.create(Observable.OnSubscribe<CpConfInfo> {
            // the cached config is reused until over_time (in seconds) has passed
            if(cpConfInfo == null || (System.currentTimeMillis() / 1000) > cpConfInfo!!.data.over_time) {
                // For example, over_time 1700 and a clock at 1701 seconds mean the cache is stale
                // and gets reloaded.
                repository.loadCpConfig(it)
            } else {
                if(cpConfInfo == null) {
                    it.onNext(cpConfInfo)
                    it.onCompleted()
                } else {
                    it.onNext(cpConfInfo)
                    it.onCompleted()
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                {
                    // A config with enable 0 is cached too, so callers keep receiving null until
                    // over_time passes.
                    cpConfInfo = it
                    if(it != null && it.data.enable == 0) {
                        result.onNext(null)
                        result.onCompleted()
                    } else {
                        result.onNext(it)
                        result.onCompleted()
                    }
                },
                CpConfErrorHandler
        )

        return result
    }

    fun observePullImageUpdate(): Observable<String> = pullImageSubject

    fun unObservePullImageUpdate() {
        pullImageSubject.onCompleted()
    }

    fun getTopPullImage(): String? {
        return if(configInfo != null) configInfo?.data?.image?.url else null
    }

    /**
     * Gives 1 when the launch config is missing or any link to exposure_rate.value is null.
     */
    fun getExposureRate(): Float {
        return if(configInfo != null) configInfo?.data?.exposure_rate?.value ?: 1f else 1f
    }

    /**
     * True before the launch config loads; afterwards only exactly 1 enables reporting, so 0 or a
     * missing session_report gives false.
     */
    fun enabledSessionReport(): Boolean {
        return if (configInfo != null) configInfo?.data?.session_report?.value == 1 else true
    }

    private fun observeLaunchConfig(): Observable<ConfigInfo> {
        val result = rx.lang.kotlin.BehaviorSubject<ConfigInfo>()
        Observable.create(Observable.OnSubscribe<ConfigInfo> {
            // Unlike the CP config, the cached launch config never expires; only destroyConfig
            // forces a reload.
            if(configInfo != null) {
                it.onNext(configInfo)
                it.onCompleted()
            } else {
                repository.loadConfig(it)
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                {
                    configInfo = it
                    if(configInfo != null) {
                        pullImageSubject.onNext(configInfo!!.data.image.url)
                        pullImageSubject.onCompleted()
                    } else {
                        pullImageSubject.onNext("")
                        pullImageSubject.onCompleted()
                    }
                    ExposureRateLogger.setExposureRate(configInfo!!.data.exposure_rate.value)
                    if(it != null) {
                        result.onNext(null)
                        result.onCompleted()
                    } else {
                        result.onNext(it)
                        result.onCompleted()
                    }
                },
                ConfigErrorHandler
        )

        return result
    }

    /**
     * Emits one value and then completes, so each subject returned by observeAdConfig yields at
     * most one item.
     */
    class AdConfCallback(private val subject: BehaviorSubject<AdConfInfo>): Action1<AdConfInfo> {
        fun emitAdConf(adConf: AdConfInfo?) {
            subject.onNext(adConf)
            subject.onCompleted()
        }

        override fun call(adConf: AdConfInfo?) {
            emitAdConf(adConf)
        }
    }

    /**
     * Errors are dropped, so after a failed load the caller's subject gets neither a value nor a
     * terminal event; the two handlers below behave the same way.
     */
    object AdConfErrorHandler: Action1<Throwable> {
        fun ignoreError(error: Throwable?) {}

        override fun call(error: Throwable?) {
            ignoreError(error)
        }
    }

    object CpConfErrorHandler: Action1<Throwable> {
        fun ignoreError(error: Throwable?) {}

        override fun call(error: Throwable?) {
            ignoreError(error)
        }
    }

    object ConfigErrorHandler: Action1<Throwable> {
        fun ignoreError(error: Throwable?) {}

        override fun call(error: Throwable?) {
            ignoreError(error)
        }
    }
}
