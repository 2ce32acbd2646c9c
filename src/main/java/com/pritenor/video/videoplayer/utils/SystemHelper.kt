/*
 * Changes the activity window's brightness and the music stream's volume by one step per call,
 * with the sign of the vertical distance choosing the direction. Brightness is read on a 0–255
 * scale, moved by BRIGHTNESS_STEP, clamped to 2..255 and written to this window only, not to the
 * system setting. Volume moves by one unit, clamped to 0..mMaxVolume.
 */
package com.pritenor.video.videoplayer.utils

import android.app.Activity
import android.content.Context
import android.media.AudioManager
import android.provider.Settings
import kotlin.math.max
import kotlin.math.min

/**
 * Use system (and app) components to process Brightness / Volume change
 */
class SystemHelper(val activity: Activity) {

    companion object {
        val BRIGHTNESS_MAX_VALUE = 15

        /**
         * Integer division gives 255 / 15 = 17 per step.
         */
        val BRIGHTNESS_STEP = 255 / BRIGHTNESS_MAX_VALUE
    }

    private val mAudioManager = activity.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    var mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)

    private fun getActivityBrightness(activity: Activity): Float {
        val lp = activity.window.attributes
        return lp.screenBrightness
    }

    private fun getSystemBrightness(context: Context): Int {
        var systemBrightness = 0
        try {
            // If the setting is missing, this returns 0.
            systemBrightness = Settings.System.getInt(context.contentResolver, Settings.System.SCREEN_BRIGHTNESS)
        } catch (e: Settings.SettingNotFoundException) {
            e.printStackTrace()
        }
        return systemBrightness
    }

    fun getBrightness(): Int {
        // Window brightness is a 0..1 fraction, so scaling by 255 matches the system setting's
        // range.
        val brightness = getActivityBrightness(activity) * 255
        // A negative window brightness means no override, so fall back to the system setting
        return (if (brightness < 0) {
            getSystemBrightness(activity).toFloat()
        } else brightness).toInt()
    }

    /**
     * A positive distance lowers and a negative one raises. For example, 250 with a negative
     * distance gives 267, which is clamped to 255.
     */
    fun getNewBrightnessValue(distanceY: Float): Int =
            min(max(getBrightness() + when {
                distanceY > 0 -> -BRIGHTNESS_STEP
                distanceY < 0 -> BRIGHTNESS_STEP
                else -> 0
            }, 2), 255)

    fun setBrightness(movementY: Float) {
        val newBrightness = getNewBrightnessValue(movementY)
        // Change brightness
        val lp = activity.window.attributes
        // Converts back to a fraction, so 170 becomes about 0.67.
        lp.screenBrightness = newBrightness.toFloat() / 255
        // The attributes are reassigned so that the window applies the change.
        activity.window.attributes = lp
    }

    /**
     * A volume already at mMaxVolume stays there when the distance is negative.
     */
    fun getNewVolumeValue(distanceY: Float): Int =
            max(min(
                    mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) + when {
                        distanceY > 0 -> -1
                        distanceY < 0 -> 1
                        else -> 0
                    }, mMaxVolume), 0)


    fun setNewVolumeValue(movementY: Float) {
        val volume = getNewVolumeValue(movementY)
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE)
    }

}
