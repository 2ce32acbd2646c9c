/*
 * Posts a subscribe event when an emitted author matches, by id, the author of the given
 * suggestion list.
 */
package com.pritenor.video.ui.adapter.subscribe

import com.pritenor.video.data.models.jsondata.common.CommonAuthor
import com.pritenor.video.data.models.jsondata.subscribe.SubscribeSuggestDataList
import com.pritenor.video.events.SubscribeSuggestDoSubscribeEvents
import com.pritenor.video.util.app.postEvent
import rx.functions.Action1

class AuthorChangeListener(private val list: SubscribeSuggestDataList) : Action1<CommonAuthor> {
    override fun call(author: CommonAuthor) {
        // Any other author id is ignored and posts nothing.
        if (list.author.id == author.id) {
            postEvent(SubscribeSuggestDoSubscribeEvents(""))
        }
    }

}
