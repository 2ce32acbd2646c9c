package com.pritenor.video.data.models.jsondata.common

import java.util.ArrayList

/**
 * What the once-only ("o2o") reports of one video have sent so far, and the values they reuse.
 */
class OnceState {
    /** Values from a push/deep link; when set they replace the stat's own eid, position, trace id. */
    var eid: String = ""
    var position: String = ""
    var traceId: String = ""
    /** The url of the first show report, reused by click and view. */
    var url: String = ""
    /** List position of the card when it was bound. */
    var pos: Int = 0
    /** Viewing time (ms) reported with the view event. */
    var v_d: Long = 0L
    var export: Boolean = false
    var click: Boolean = false
    /** 1 once the view / click report was sent. */
    @JvmField
    var _view: Int = 0
    @JvmField
    var _clk: Int = 0
    /** Times of the show and click reports (epoch ms). */
    var e_t: Long = 0L
    var c_t: Long = 0L
    /** Dislike reasons the user gave for this video. */
    var dislike_reasons: ArrayList<String> = ArrayList()

    fun set_view(value: Int) {
        _view = value
    }

    fun addDisLikeReason(reasons: Collection<String>) {
        reasons.filterNot { dislike_reasons.contains(it) }.forEach { dislike_reasons.add(it) }
    }
}
