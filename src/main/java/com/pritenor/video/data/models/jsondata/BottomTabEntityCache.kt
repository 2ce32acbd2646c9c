package com.pritenor.video.data.models.jsondata

import android.content.Context
import android.text.TextUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.Target
import com.google.gson.Gson
import com.pritenor.video.manager.SpManager
import java.io.File
import app.log.AppLogger
import rx.Observable
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class BottomTabEntityCache(val context: Context) {
    companion object {
        /**
         * Key of the serialized BottomTabEntity; the icon path entries sit in the same store with
         * their original URLs as keys.
         */
        private val CACHE_KEY = "bottom_tab_cache";
    }

    private val spUtil = SpManager(context)

    private val gson = Gson()

    /**
     * Mutates the passed entity's items in place, replacing icon URLs with local paths; onCached
     * runs on the main thread only after the JSON is saved.
     */
    fun cache(entity: BottomTabEntity, onCached: () -> Unit = {}) {
        Observable.create<Boolean> {
            val dataList = entity.data
            if (dataList != null) {
                dataList.forEach {
                    // A null icon throws here, which reaches onError and removes the cached JSON.
                    val orgUrl = it.icon!!
                    val cachedFilePath = spUtil.getString(orgUrl, "")
                    if (TextUtils.isEmpty(cachedFilePath) || !File(cachedFilePath).exists()) {
                        // This download blocks, which is why the work is subscribed on the IO
                        // scheduler.
                        val cacheFile = Glide.with(context).load(orgUrl).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get()
                        val entityName = "${it._id}"
                        AppLogger.info("$entityName cacheFile path=${cacheFile.absolutePath}  cacheFile exist=${cacheFile.exists()}")
                        val storePath = "file://${cacheFile.absolutePath}"
                        spUtil.putString(orgUrl, storePath)
                        //将该地址设置给data数据项的icon字段，该地址是经过本地缓存，然后得到的路径，所以将该路径替换掉原有的 icon 地址已加载的时候就不会有问题
                        it.icon = storePath
                    } else {
                        AppLogger.info("already cached icon:${it._id}")
                        it.icon = cachedFilePath
                    }
                    val orgUrlChecked = it.icon_checked!!
                    val cachedFilePathChecked = spUtil.getString(orgUrlChecked, "")
                    if (TextUtils.isEmpty(cachedFilePathChecked) || !File(cachedFilePathChecked).exists()) {
                        val cacheFile = Glide.with(context).load(orgUrlChecked).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get()
                        val entityName = "${it._id}"
                        AppLogger.info("$entityName checked cacheFile path= ${cacheFile.absolutePath} cacheFile exist=  ${cacheFile.exists()}")
                        val storePath = "file://${cacheFile.absolutePath}"
                        spUtil.putString(orgUrlChecked, storePath)
                        //将该地址设置给data数据项的icon_checked字段，该地址是经过本地缓存，然后得到的路径，所以将该路径替换掉原有的icon_checked 地址已加载的时候就不会有问题
                        it.icon_checked = storePath
                    } else {
                        AppLogger.info("already cached check icon ${it._id}")
                        it.icon_checked = cachedFilePathChecked
                    }
                }
            }

            // Serialized after the loop so that the saved JSON holds the local paths, not the
            // original URLs.
            val configJsonString = gson.toJson(entity)
            spUtil.putString(CACHE_KEY, configJsonString)
            it.onNext(true)
            it.onCompleted()
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Subscriber<Boolean>() {
            override fun onCompleted() {
            }

            override fun onError(e: Throwable?) {
                AppLogger.error(e)
                // Any failure, including a download error, drops the saved entity, so get()
                // returns null instead of a partial configuration.
                spUtil.remove(CACHE_KEY)
            }

            override fun onNext(t: Boolean?) {
                AppLogger.info("cache is success:${t}")
                onCached()
            }
        })
    }

    fun get(): BottomTabEntity? {
        val jsonString = spUtil.getString(CACHE_KEY, "")
        var entity: BottomTabEntity? = null
        try {
            entity = gson.fromJson(jsonString, BottomTabEntity::class.java)
            if (entity != null) {
                val dataList = entity.data
                if (dataList != null) {
                    // 任一数据项的图标本地缓存文件缺失时不使用缓存
                    for (item in dataList) {
                        val iconFilePath = item.icon?.replace("file://", "")
                        val checkedFilePath = item.icon_checked?.replace("file://", "")
                        // Once entity becomes null it stays null, because later items reassign
                        // from the null value.
                        entity = if (File(iconFilePath).exists() && File(checkedFilePath).exists()) entity else null
                    }
                }
            }
        } catch (e: Throwable) {
        }
        return entity
    }
}
