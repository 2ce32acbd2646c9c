/*
 * Shows a paged list of comments for one video in a RecyclerView, loading pages from a network
 * repository keyed by a "vid" parameter. The constructor registers delegates for the title, the
 * empty state, comment rows and adverts, with a footer as fallback. delegatesManager picks one of
 * them for each position from the collection. The collection's update stream passes each new
 * comment count to the title delegate on the main thread, and any error from that stream is
 * dropped. loadData switches the adapter to another video and reloads from the first page.
 */
package com.pritenor.video.ui.adapter.videosmall

import android.content.Context
import android.support.v7.widget.RecyclerView
import com.github.salomonbrys.kodein.KodeinInjected
import com.github.salomonbrys.kodein.KodeinInjector
import com.github.salomonbrys.kodein.android.appKodein
import com.pritenor.library.datacollection.datacollection.DataItemCollection
import com.pritenor.library.datacollection.response.DataObserver
import com.pritenor.library.datacollection.datamodule.network.NetworkDataRepository
import com.pritenor.library.datacollection.listener.ListenerProxies
import com.pritenor.video.data.api.APIMap
import com.pritenor.video.data.api.APIUrl
import com.pritenor.video.data.collections.VideoCommentCollection
import com.pritenor.video.data.models.jsondata.CommentPageData
import com.pritenor.video.data.models.jsondata.CommentReplyData
import com.pritenor.video.data.models.jsondata.common.CommonAdvert
import com.pritenor.video.ui.adapter.RVAdapter
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers

class VideoCommentAdapter(context: Context, var videoId: String, val tabUrl: String) : RVAdapter(), KodeinInjected {

    override val injector = KodeinInjector()

    val context: Context

    private lateinit var commentVideoDelegate: CommentVideoDelegate<DataItemCollection<*>>

    private lateinit var commentAdDelegate: CommentAdDelegate<DataItemCollection<*>>

    private lateinit var commentTitleDelegate: CommentTitleDelegate<DataItemCollection<*>>

    private lateinit var mDataCollection: VideoCommentCollection<CommentPageData>

    val paramsMap = APIMap.newParamsMap()

    init {
        this.context = context
        inject(context.appKodein())

        commentVideoDelegate = CommentVideoDelegate(tabUrl)
        commentAdDelegate = CommentAdDelegate()
        commentTitleDelegate = CommentTitleDelegate()

        commentVideoDelegate.videoId = videoId

        paramsMap.put("vid", videoId)

        var dataRepository = NetworkDataRepository(context, APIUrl.VIDEO_COMMON_LIST_API_URL, paramsMap)
        mDataCollection = VideoCommentCollection(dataRepository)

        delegatesManager.addDelegate(201, commentTitleDelegate)
        delegatesManager.addDelegate(202, CommentEmptyDelegate<DataItemCollection<*>>())
        delegatesManager.addDelegate(203, commentVideoDelegate)
        delegatesManager.addDelegate(204, commentAdDelegate)
        delegatesManager.setFallbackDelegate(FooterDelegate<DataItemCollection<*>>())

        // Registers an observer that ListenerProxies builds for DataObserver around this adapter,
        // so the collection can report changes back to it.
        mDataCollection.registerObserver(ListenerProxies.create(mDataCollection, DataObserver::class.java, this))
        // The work is subscribed on the io scheduler and the counts arrive on the main thread
        // before they reach the title delegate; errors go to IgnoreErrorAction, whose handler does
        // nothing.
        mDataCollection.observeUpdate()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Action1<Int> { commentCount ->
                    commentTitleDelegate.setCommentCount(commentCount)
                }, IgnoreErrorAction)
    }


    override fun getItemCount(): Int {
        // Three positions are added beyond the collection, so 10 loaded comments give 13 rows.
        return mDataCollection.size + 3
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        delegatesManager.onBindViewHolder(mDataCollection, position, holder)
    }

    fun addComment(commentReplyData: CommentReplyData) {
        // The new reply goes in as a header, and the total count is then set to the new size plus
        // one; a size of 5 after insertion gives 6. The whole list is then rebound.
        mDataCollection.addHeader(commentReplyData)
        mDataCollection.setTotalCount(mDataCollection.size + 1)
        notifyDataSetChanged()
    }

    fun loadData(videoId: String) {
        // The old video's entries are evicted first, before the id changes in the adapter, the
        // delegate and the params map, and only then is position 0 requested.
        mDataCollection.evictAll()
        this.videoId = videoId
        commentVideoDelegate.videoId = videoId
        paramsMap.put("vid", videoId)
        mDataCollection.onLoadPosition(0)
    }

    fun setAdList(ad: ArrayList<CommonAdvert>) {
        // Replaces the delegate's list with the given instance.
        commentAdDelegate.advertList = ad
    }

    override fun getItemViewType(position: Int): Int {
        return delegatesManager.getItemViewType(mDataCollection, position)
    }

    fun observeUpdate(): Observable<Int> {
        return mDataCollection.observeUpdate()
    }

}
