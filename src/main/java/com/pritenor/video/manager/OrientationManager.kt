/*
 * Turns sensor angles from an OrientationEventListener into portrait or landscape notifications,
 * but only while at least one Activity is registered. The sensor callback built in the Context
 * constructor runs a chain of guards before sorting the angle into a portrait group or a landscape
 * group. The sensor path and the public landscape/portrait calls share one 1000 ms throttle in
 * mLastRotate and the mIsLand state. Use the Context constructor: the no-arg one leaves the
 * lateinit listener unset, so register would throw UninitializedPropertyAccessException.
 */
package com.pritenor.video.manager

import android.app.Activity
import android.content.Context
import android.provider.Settings
import android.view.OrientationEventListener
import app.log.AppLogger

// 根据重力感应判断屏幕方向，并通知监听者切换横竖屏
class OrientationManager() {

    private val TAG = javaClass.simpleName
    private val mList = ArrayList<OrientationChangedListener>()
    private val mRegisterList = ArrayList<Activity>()
    private val mCallbackList = ArrayList<OrientationLockedCallback>()
    private lateinit var mOrientationEventListener: OrientationEventListener
    /**
     * Set when landscape is forced with lock=true. While set, portrait-group angles do not rotate
     * back. It is cleared once the sensor reports a landscape-group angle while already landscape.
     * mLockedPortOnce mirrors this for portrait.
     */
    private var mLockedLandOnce: Boolean = false
    private var mLockedPortOnce: Boolean = false
    private var mIsLand = false // 是否是横屏
    private var mLock = false
    private var mLockOrientation = false
    private var mInputShowing = false
    private var mGuideShowing = false

    /**
     * 上次方向改变的时间
     */
    private var mLastRotate: Long = 0

    private fun landscape(lock: Boolean, orientation: Int) {
        // A call within 1000 ms of the last rotation is dropped whole, lock flag included; e.g. a
        // forced rotation at t=0 makes a sensor reading at t=600 do nothing.
        if (hasRegister() && System.currentTimeMillis() - mLastRotate >= 1000) {
            mIsLand = true
            mLastRotate = System.currentTimeMillis()
            if (lock) {
                this.mLockedLandOnce = true
            }
            for (orientationChangedListener in mList) {
                // Angles 261–279 (including the 270 passed by the public overload) report
                // ORIENTATION_LANDSCAPE; the sensor's 81–99 group reports
                // ORIENTATION_LANDSCAPE_REVERSE.
                if (isPortraitReverse(orientation)) {
                    orientationChangedListener.onOrientationChanged(OrientationChangedListener.ORIENTATION_LANDSCAPE)
                } else {
                    orientationChangedListener.onOrientationChanged(OrientationChangedListener.ORIENTATION_LANDSCAPE_REVERSE)
                }
            }
        }
    }

    private fun portrait(lock: Boolean, orientation: Int) {
        if (hasRegister() && System.currentTimeMillis() - mLastRotate >= 1000) {
            mIsLand = false
            mLastRotate = System.currentTimeMillis()
            if (lock) {
                this.mLockedPortOnce = true
            }
            for (orientationChangedListener in mList) {
                // Angles 351–359 and 0–9 (including the public overload's 0) report
                // ORIENTATION_PORTRAIT; the sensor's 171–189 group reports
                // ORIENTATION_PORTRAIT_REVERSE.
                if (isPortrait(orientation)) {
                    orientationChangedListener.onOrientationChanged(OrientationChangedListener.ORIENTATION_PORTRAIT)
                } else {
                    orientationChangedListener.onOrientationChanged(OrientationChangedListener.ORIENTATION_PORTRAIT_REVERSE)
                }
            }
        }
    }

    /**
     * 是否有Activity注册监听
     */
    private fun hasRegister() = mRegisterList.isNotEmpty()

    /***
     * 是否有回调要求停止屏幕旋转
     */
    private fun locked(): Boolean {
        // Any single callback returning true vetoes rotation; with no callbacks this is false.
        return mCallbackList.any { it.isLocked() }
    }

    /***
     * 手机是否关闭了自动旋转屏幕
     */
    private fun isSystemLocked(context: Context): Boolean {
        var accelerometerRotation = 0
        try {
            // A value of 0 means auto-rotate is off. If the setting is missing the default 0
            // stays, so rotation is treated as system-locked.
            accelerometerRotation = Settings.System.getInt(context.contentResolver, Settings.System.ACCELEROMETER_ROTATION)
        } catch (e: Settings.SettingNotFoundException) {
            e.printStackTrace()
        }
        return accelerometerRotation == 0
    }

    // 正向竖屏,防誤差添加10度
    private fun isPortrait(orientation: Int): Boolean {
        // The four bands are 351–359 with 0–9, 261–279, 81–99 and 171–189. An angle such as 45
        // matches none and is ignored, so the state holds between bands.
        return orientation > (360 - 10) || orientation < 10
    }

    // 反向竖屏，防誤差添加10度
    private fun isPortraitReverse(orientation: Int): Boolean {
        return orientation > (270 - 10) && orientation < (270 + 10)
    }

    // 前置横屏，防誤差添加10度
    private fun isLandscape(orientation: Int): Boolean {
        return 90 - 9 <= orientation && 90 + 9 >= orientation
    }

    // 反向横屏，防誤差添加10度
    private fun isLandscapeReverse(orientation: Int): Boolean {
        return 180 - 9 <= orientation && 180 + 9 >= orientation
    }

    constructor(context: Context) : this() {
        mOrientationEventListener = object : OrientationEventListener(context) {
            override fun onOrientationChanged(rotation: Int) {
                AppLogger.log("orientation: $rotation")
                if (!hasRegister()) { // 没有界面注册 不监听
                    return
                }
                if (isSystemLocked(context)) { // 系统关闭了自动旋转
                    return
                }
                if (mLockOrientation) { // 主动锁屏
                    return
                }
                if(mInputShowing){ // 正在输入面板不旋转屏幕
                    return
                }
                if (mLock) { // 跟随系统重力，开启后不再允许屏幕旋转
                    return
                }
                if(mGuideShowing){ // 引导图显示不旋转屏幕
                    return
                }
                if (locked()) { // 回调要求停止屏幕旋转
                    return
                }
                if (rotation == OrientationEventListener.ORIENTATION_UNKNOWN) {
                    return
                }
                //切换正向竖屏
                if (isPortrait(rotation) || isLandscapeReverse(rotation)) {
                    if (mIsLand) {
                        if (!mLockedLandOnce) {
                            portrait(lock = false, orientation = rotation)
                        }
                    } else {
                        mLockedPortOnce = false
                    }
                } else if (isPortraitReverse(rotation) || isLandscape(rotation)) {//切换横屏
                    if (mIsLand) {
                        mLockedLandOnce = false
                    } else {
                        if (!mLockedPortOnce) {
                            landscape(lock = false, orientation = rotation)
                        }
                    }
                }
            }
        }
    }

    /**
     * 锁定重力，不再监听
     */
    fun lock() {
        mLock = true
    }

    fun register(activity: Activity) {
        // Duplicates are skipped, so one unregister call removes the Activity.
        if (!mRegisterList.contains(activity)) {
            mRegisterList.add(activity)
        }
        // enable runs on every register, including repeats.
        mOrientationEventListener.enable()
    }

    fun addOrientationChangedListener(listener: OrientationChangedListener) {
        // Duplicate adds are kept, so such a listener is notified twice; remove drops only one
        // occurrence.
        mList.add(listener)
    }

    fun setCallback(callback: OrientationLockedCallback) {
        mCallbackList.add(callback)
    }

    fun setInputShowing(mInputShowing: Boolean){
        this.mInputShowing = mInputShowing
    }

    // 设置引导图是否正在显示
    fun setGuideShowing(showing: Boolean){
        mGuideShowing = showing
    }

    /**
     * 取消锁定重力
     */
    fun unlock() {
        mLock = false
    }

    fun unregister(activity: Activity) {
        mRegisterList.remove(activity)
        if (mRegisterList.isEmpty()) {
            // The sensor stops only when the last registered Activity leaves.
            mOrientationEventListener.disable()
        }
    }

    fun removeOrientationChangedListener(listener: OrientationChangedListener) {
        mList.remove(listener)
    }

    fun removeCallback(callback: OrientationLockedCallback) {
        mCallbackList.remove(callback)
    }

    interface OrientationChangedListener {
        companion object {
            /**
             * These codes are not in rotation order: landscape is 0, portrait 1, landscape reverse
             * 2, portrait reverse 3.
             */
            val ORIENTATION_LANDSCAPE = 0
            /** [ORIENTATION_LANDSCAPE] under the name the player view compares with. */
            val ORIENTATION_LEFT_LANDSCAPE = ORIENTATION_LANDSCAPE
            val ORIENTATION_LANDSCAPE_REVERSE = 2
            val ORIENTATION_PORTRAIT = 1
            val ORIENTATION_PORTRAIT_REVERSE = 3
        }

        fun onOrientationChanged(orientation: Int)
    }

    interface OrientationLockedCallback {
        /***
         * 返回true时 禁止扭正屏幕
         */
        fun isLocked(): Boolean
    }

    /***
     * 锁屏
     */
    fun lockOrientation(){
        this.mLockOrientation = true
    }

    /***
     * 解锁
     */
    fun unlockOrientation(){
        this.mLockOrientation = false
    }


    fun landscape(lock: Boolean){
        // This skips every sensor guard but still needs a registered Activity and obeys the 1000
        // ms throttle.
        landscape(lock, 270) // 270 前置横屏
    }

    fun portrait(lock: Boolean){
        // With lock=true, portrait-group sensor readings clear the resulting once-flag and
        // landscape-group readings no longer rotate until that happens.
        portrait(lock, 0) // 0° 正常竖屏
    }

    // 是否主动锁定了屏幕方向
    fun lockedScreen(): Boolean = this.mLockOrientation
}
