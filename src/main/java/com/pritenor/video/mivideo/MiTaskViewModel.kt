/*
 * Records a task for a video id through the repository on an IO thread, then, on the main thread,
 * shows the server's pop_msg as a short toast when the response has result 1 and a non-empty
 * message. Errors are only printed.
 */
package com.pritenor.video.mivideo

import android.content.Context
import android.text.TextUtils
import android.widget.Toast
import timber.log.Timber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class MiTaskViewModel(private val miTaskRepository: MiTaskRepository, private val context: Context) {
    fun recordTask(taskType: String, vid: String?, data: String) {
        // A null or empty vid turns the call into a no-op, which is why the non-null assertion
        // below cannot throw.
        if (!TextUtils.isEmpty(vid)) {
            miTaskRepository.recordTask(taskType, vid!!, data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ jsonObject ->
                    Timber.d("jsonObject: $jsonObject")
                    // Show the server's pop-up message once the task has been recorded
                    if (jsonObject.has("result") && jsonObject.getInt("result") == 1 && !TextUtils.isEmpty(jsonObject.getString("pop_msg")) && context != null) {
                        Toast.makeText(context, jsonObject.getString("pop_msg"), Toast.LENGTH_SHORT).show()
                    }
                }, { e -> e.printStackTrace() })
        }
    }

    /**
     * String constants named for task types and default data; recordTask itself accepts any
     * strings.
     */
    companion object {
        val PLAY_TASK_TYPE = "play"
        val PLAY_DEFAULT_DATA = "1"
        val DURATION_TASK_TYPE = "duration"
    }
}
