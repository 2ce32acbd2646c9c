package com.pritenor.video.ui.fragment.draggablevideo

import android.os.Bundle
import com.pritenor.video.events.NotifyVideoPlayEvent

fun createVideoDetailFragment(event: NotifyVideoPlayEvent): VideoDetailFragment {
    val fragment = VideoDetailFragment()
    Bundle().let(fun Bundle.() {
        this.apply {
            putParcelable(VideoDetailFragment.ARG_EVENT, event)
        }
        // arguments and setArguments receive the same Bundle, holding the event under "event".
        fragment.arguments = this
        fragment.setArguments(this)
    })
    return fragment
}
