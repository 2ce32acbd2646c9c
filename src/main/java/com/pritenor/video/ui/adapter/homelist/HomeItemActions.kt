/*
 * Click and RxJava callbacks for home list cards. The click handlers do no work themselves: they
 * post events (ClickToCommunityEvent, VideoItemShareEvent) for listeners elsewhere to act on. The
 * three Action1 classes give subscriptions handlers that accept a value or an error and do nothing
 * with it.
 */
package com.pritenor.video.ui.adapter.homelist

import android.view.View
import com.pritenor.video.data.models.jsondata.common.CommonAuthor
import com.pritenor.video.data.models.jsondata.common.CommonPageVideo
import com.pritenor.video.events.ClickToCommunityEvent
import com.pritenor.video.events.VideoItemShareEvent
import com.pritenor.video.util.app.postEvent
import rx.functions.Action1

/**
 * The card's author row: opens the author's page.
 */
internal fun communityLayoutClickListener(author: CommonAuthor) = View.OnClickListener {
    // Both this listener and the icon listener post the same event for the same author, so both
    // lead to the same place.
    postEvent(ClickToCommunityEvent(author))
}

/**
 * The author's icon: opens the author's page.
 */
internal fun mediaIconClickListener(author: CommonAuthor) = View.OnClickListener {
    postEvent(ClickToCommunityEvent(author))
}

/**
 * The card's "more" button: opens the share sheet for the card's video.
 */
internal class MoreLinearClickListener(private val item: CommonPageVideo) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Only the first entry of card_data is shared, so the card must hold at least one entry
        // when it is clicked.
        postEvent(VideoItemShareEvent(item.card_data[0]))
    }
}

/**
 * The disliked card's row is gone from the cached list; nothing more to do.
 */
internal class DeleteVideoSuccessAction : Action1<Boolean> {
    /**
     * The Boolean is ignored, whether it is true or false.
     */
    override fun call(deleted: Boolean) {}
}

/**
 * A cached row that could not be deleted only stays in the cache.
 */
internal class DeleteVideoErrorAction : Action1<Throwable> {
    /**
     * Passing this as the onError handler keeps a failed delete from reaching RxJava's default
     * error handling.
     */
    override fun call(e: Throwable) {}
}

/**
 * The comment icon's animation only delays opening the video; its errors are ignored.
 */
internal class CommentAnimationErrorAction : Action1<Throwable> {
    /**
     * Passed as the error handler, so a failed animation ends silently.
     */
    override fun call(e: Throwable) {}
}
