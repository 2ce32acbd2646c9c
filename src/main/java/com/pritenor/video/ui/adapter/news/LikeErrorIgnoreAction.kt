/*
 * Rx error callback for the like request; it drops each Throwable with no logging or UI change.
 */
package com.pritenor.video.ui.adapter.news

import rx.functions.Action1

// 忽略点赞错误
internal object LikeErrorIgnoreAction : Action1<Throwable> {
    private fun ignoreError(throwable: Throwable) {}
    override fun call(value: Throwable) {
        ignoreError(value)
    }
}
