/*
 * Shows one comment with its paged replies and lets the user reply to that comment or to any reply
 * under it. onViewCreated calls initLayoutView, which reads the video id and comment from the
 * arguments, creates a lifecycle-bound CommentViewModel, embeds a hidden CommentReplyFragment and
 * starts the first reply load. Tapping the reply bar or receiving a CommentInfoItemClickEvents
 * swaps the bar for the reply fragment. The reply fragment's result stream swaps them back and, on
 * success, puts the new reply at the top. Subscriptions go into the view model's
 * compositeSubscription, and the account listener lives from view creation until onDestroyView.
 */
package com.pritenor.video.ui.fragment.comment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.github.salomonbrys.kodein.instance
import com.hwangjr.rxbus.annotation.Subscribe
import com.pritenor.video.R
import com.pritenor.video.account.AccountInfo
import com.pritenor.video.account.UserAccountUpdateListener
import com.pritenor.video.account.UserAccountManager
import com.pritenor.video.analytics.AdTracker
import com.pritenor.video.data.models.jsondata.CommentPageData
import com.pritenor.video.data.viewmodel.CommentViewModel
import com.pritenor.video.events.CommentInfoItemClickEvents
import com.pritenor.video.events.RefreshVideoList
import com.pritenor.video.ui.adapter.comment.CommentInfoHeader
import com.pritenor.video.ui.adapter.comment.CommentSubListLine
import com.pritenor.video.ui.fragment.BaseFragment
import com.pritenor.video.util.addTo
import com.pritenor.video.util.app.postEvent
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.trello.rxlifecycle.FragmentEvent
import kotlinx.android.synthetic.main.comment_detail_fragment.*
import kotlinx.android.synthetic.main.comment_reply_fragment.*
import org.jetbrains.anko.onClick
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class CommentInfoFragment : BaseFragment() {
    private val accountManager: UserAccountManager by instance()
    /**
     * Falls back to an empty CommentPageData when the argument is missing; the same object is
     * handed to both adapter delegates.
     */
    lateinit var commentPageData: CommentPageData
    private lateinit var videoId: String
    private lateinit var commentViewModel: CommentViewModel
    private lateinit var commentReplyFragment: CommentReplyFragment

    private val commentSubAdapter = CommentSubAdapter()

    /** 初始化布局页面数据*/
    private fun initLayoutView() {
        /**video info*/
        videoId = arguments?.getString("videoId") ?: ""
        /** comment data */
        commentPageData = arguments?.getParcelable("commentPageData") ?: CommentPageData()
        /**comment sub info data model*/
        commentViewModel = CommentViewModel(context, commentPageData.id)
        // Registering as an observer lets the view model follow this fragment's lifecycle events.
        lifecycle.addObserver(commentViewModel)
        /**comment reply fragment*/
        commentReplyFragment = createCommentReplyFragment(false, mFragmentName)
        // The reply fragment is loaded into the write layout and then hidden on the next step, so
        // only the reply bar shows at first.
        loadRootFragment(R.id.videoCommentWriteLayout, commentReplyFragment)

        showHideFragment(this, commentReplyFragment)
        /**update user login state*/
        updateCommentReplyItem()
        // Paired with the removal in onDestroyView so the listener does not outlive the view.
        accountManager.addAccountUpdateListener(userAccountUpdateListener)
        /**click commont write view*/

        videoCommentReplyText.onClick {
            AdTracker.trackComment(context, videoId,
                    "write_comment_click", mFragmentName)
            // Logged-out users are sent to login, and the reply panel is not opened.
            if (!accountManager.isLogin()) {
                activity?.let { accountManager.login(it) }
            } else {
                // Hides the bar, shows the reply fragment and aims the reply at the main comment
                // rather than the video.
                commentReplyItemLayout.visibility = View.GONE
                showHideFragment(commentReplyFragment)
                commentReplyFragment.isReplyVideo = false
                commentReplyFragment.updateCommentId(videoId, commentPageData.id, commentPageData.uid)
                commentReplyFragment.updateToPublish()
            }
        }

        /**goback*/
        simpleTitleBar.backLayout!!.setOnClickListener { pop() }

        /**Write comment data callback*/
        (commentReplyFragment.observeReplyResult()
                .compose(bindUntilEvent<ReplyResult>(FragmentEvent.DESTROY_VIEW))
                .subscribe({ commentWriteResult ->
                    if (commentWriteResult.fragmentName == mFragmentName) {
                        commentReplyItemLayout.visibility = View.VISIBLE
                        showHideFragment(this, commentReplyFragment)
                        // Resets the target to the main comment, since a reply tap may have
                        // pointed it at a sub reply.
                        commentReplyFragment.updateCommentId(videoId, commentPageData.id, commentPageData.uid)
                        if (commentWriteResult.isSuccess) {
                            // The reply is converted by the view model, and its first element is
                            // inserted at position 0 so it appears at the top.
                            commentSubAdapter.insertData(0,
                                    commentViewModel.initLocalCommentData(commentWriteResult.commentReplyData!!)[0])
                            // Counts the new reply locally, so a sub_num of 5 becomes 6 without
                            // reloading.
                            commentPageData.sub_num = commentPageData.sub_num + 1
                            // Tells other screens that their video list should refresh after a new
                            // comment.
                            postEvent(RefreshVideoList(""))
                        }
                    }
                }, {})).addTo(commentViewModel.compositeSubscription)

        // Loading more only starts when the user pulls up; finishLoadmore runs on both success and
        // error so the indicator always stops.
        refreshLayout.setOnLoadmoreListener(OnLoadmoreListener {
            (commentViewModel.loadMoreData()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ commentSubData ->
                        refreshLayout.finishLoadmore()
                        // A null or empty page is treated as the end of the list.
                        if (commentSubData.data != null && !commentSubData.data!!.page_data.isEmpty()) {
                            commentSubAdapter.appendData(commentSubData.data!!.page_data)
                        } else {
                            refreshLayout.showNoMoreData()
                        }
                    }, {
                        refreshLayout.finishLoadmore()
                    })).addTo(commentViewModel.compositeSubscription)

        })
        // The header delegate renders the main comment and the line delegate renders each reply.
        val delegatesManager = commentSubAdapter.delegatesManager
                .addDelegate(CommentInfoHeader(commentPageData))
        delegatesManager.addDelegate(CommentSubListLine(commentPageData))
        refreshLayout.setNeedShowAd(true)
        refreshLayout.setAdapter(commentSubAdapter)
        // Pull-to-refresh and auto load-more are switched off, leaving pulling up as the only way
        // to page.
        refreshLayout.isEnableRefresh = false
        refreshLayout.setEnableAutoLoadmore(false)

        (commentViewModel.loadRefreshData()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ commentSubData ->
                    refreshLayout.finishRefresh()
                    // A response with null data leaves the list as it was.
                    commentSubData.data?.let {
                        commentSubAdapter.refreshData(it.page_data)
                    }
                }, {
                    refreshLayout.finishRefresh()
                })).addTo(commentViewModel.compositeSubscription)
    }

    /**
     * Shows the reply bar and sets its text from the login state; it runs at setup and on every
     * account update.
     */
    fun updateCommentReplyItem() {
        commentReplyItemLayout.visibility = View.VISIBLE
        if (accountManager.isLogin()) {
            videoCommentReplyText.text = context.resources.getString(R.string.video_comment_reply_comment)
        } else {
            videoCommentReplyText.text = context.resources
                    .getString(R.string.video_comment_no_login)
        }

    }

    /**
     * 监听用户登陆状态
     */
    private val userAccountUpdateListener = object : UserAccountUpdateListener {
        override fun onUserAccountUpdated(info: AccountInfo?) {
            updateCommentReplyItem()
        }
    }

    /** 注册事件监听**/
    @Subscribe
    fun onCommentInfoItemClick(commentInfoItemClickEvents: CommentInfoItemClickEvents) {
        // Replying to a sub reply aims the reply fragment at that item's id and uid, then opens
        // its editor through a click on its small write view.
        commentReplyItemLayout.visibility = View.GONE
        showHideFragment(commentReplyFragment)
        val commentSubInfo = commentInfoItemClickEvents.commentSubItem
        commentReplyFragment.updateCommentId(videoId, commentSubInfo.id,
                commentSubInfo.uid)
        commentReplyFragment.videoCommentBottomWriteSmall.performClick()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.comment_detail_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initLayoutView()
    }

    /**
     * 点击返回监听
     */
    override fun onBackPressedSupport(): Boolean {
        // Back always pops this fragment and reports the press as handled.
        pop()
        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()
        accountManager.removeAccountUpdateListener(userAccountUpdateListener)
    }
}
