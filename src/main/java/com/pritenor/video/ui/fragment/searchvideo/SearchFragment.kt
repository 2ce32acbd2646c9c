/*
 * Runs a video search screen on one RecyclerView whose composite adapter stacks four sections: an
 * empty-result notice, search history, hot words and results. The fragment switches between a hot
 * mode (history plus hot words), a result mode and an empty mode by showing, hiding or clearing
 * these sections rather than swapping views. Typed text, the keyboard search action and the side
 * button save the query to history and then call gotoSearchResult, while taps on history or hot
 * words post a VideoSearchHotEvent that returns through the bus subscriber onSearchHot. The view
 * model and adapters are created in onViewCreated, so every mode switch depends on it having run,
 * and each Rx subscription is bound to DESTROY_VIEW.
 */
package com.pritenor.video.ui.fragment.searchvideo

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.RotateAnimation
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import app.log.AppLogger
import com.hwangjr.rxbus.annotation.Subscribe
import com.pritenor.library.datacollection.widget.RVCompositeAdapter
import com.pritenor.video.R
import com.pritenor.video.analytics.AdTracker
import com.pritenor.video.data.models.jsondata.HotWord
import com.pritenor.video.data.models.jsondata.SearchList
import com.pritenor.video.data.models.jsondata.common.CommonPageVideo
import com.pritenor.video.data.viewmodel.SearchViewModel
import com.pritenor.video.events.VideoSearchAuthorEvents
import com.pritenor.video.events.VideoSearchHotEvent
import com.pritenor.video.ui.adapter.searchlist.SearchEmptyAdapter
import com.pritenor.video.ui.adapter.searchlist.SearchHistoryAdapter
import com.pritenor.video.ui.adapter.searchlist.SearchHistoryHolder
import com.pritenor.video.ui.adapter.searchlist.SearchHotAdapter
import com.pritenor.video.ui.adapter.searchlist.SearchHotHeaderHolder
import com.pritenor.video.ui.adapter.searchlist.result.NewSearchResultAdapter
import com.pritenor.video.ui.fragment.BaseFragment
import com.pritenor.video.util.app.ActivityUtils
import com.pritenor.video.util.app.postEvent
import com.pritenor.video.util.app.showToast
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.trello.rxlifecycle.FragmentEvent
import kotlinx.android.synthetic.main.search_fragment.*
import org.jetbrains.anko.onClick
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class SearchFragment() : BaseFragment() {
    private lateinit var mViewModel: SearchViewModel
    private lateinit var compositeAdapter: RVCompositeAdapter
    private lateinit var searchEmptyAdapter: SearchEmptyAdapter
    private lateinit var searchHistoryAdapter: SearchHistoryAdapter
    private lateinit var searchHotAdapter: SearchHotAdapter
    private lateinit var searchResultAdapter: NewSearchResultAdapter
    /**
     * Comes from the ARG_SEARCH_KEY argument and is only used as the edit field's hint, which a
     * search action with empty input may then search for.
     */
    private var searchText: String? = null
    /**
     * Decides whether the side button searches or cancels; the text-change and focus-change
     * subscriptions keep it in step with the field.
     */
    private var isSearchAble: Boolean = false

    companion object {
        const val ARG_SEARCH_KEY = "arg_search_key"
    }

    /**
     * Used for typed queries, so tracking records them as not coming from hot words.
     */
    private fun gotoSearchResult(searchStr: String) {
        gotoSearchResult(searchStr, false)
    }

    /**
     * Enables paging, tracks the query with its hot flag and scrolls to the top before hiding the
     * other three sections, so only the result section stays visible when the response arrives.
     */
    private fun gotoSearchResult(searchStr: String, hot: Boolean) {
        recyclerView.setEnableLoadMore(true)
        AdTracker.trackSearch(context, searchStr, hot)
        recyclerView.recyclerView.scrollToPosition(0)
        searchEmptyAdapter.hide()
        searchHistoryAdapter.hide()
        searchHotAdapter.hide()
        loadSearchResultView(searchStr)
    }

    /**
     * Empty input leaves the fragment and non-empty input is only cleared; returning true marks
     * the back press as handled in both cases.
     */
    override fun onBackPressedSupport(): Boolean {
        when (TextUtils.isEmpty(videoSearchEdit.text.toString())) {
            true -> pop()
            false -> clearSearchEditInput()
        }
        return true
    }

    private fun observeHistoryDataChange() {
        // Shows or hides the history section whenever the stored history changes; errors are
        // ignored.
        mViewModel.historyChanges().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
            // the stored history is an empty JSON array when nothing was searched yet
            if (!TextUtils.isEmpty(it) && it != "[]") {
                searchHistoryAdapter.show()
            } else {
                searchHistoryAdapter.hide()
            }
        }, { })
    }

    private fun loadHotSearchView() {
        AppLogger.log("loadHotSearchView")
        // New hot words replace the adapter's data; failures are only logged, so the previous
        // words stay.
        mViewModel.loadHotWords().compose(bindUntilEvent<List<HotWord>>(FragmentEvent.DESTROY_VIEW)).subscribe({ data ->
            searchHotAdapter.setData(data)
        }, { error -> AppLogger.e(error) })
    }

    private fun loadHistoryView() {
        AppLogger.log("loadHistoryView")
        mViewModel.loadHistory().compose(bindUntilEvent<List<String>>(FragmentEvent.DESTROY_VIEW)).subscribe({ data ->
            searchHistoryAdapter.setData(data)
        }, { error -> AppLogger.e(error) })
    }

    private fun loadSearchResultView(searchStr: String) {
        AppLogger.log("loadSearchResultView")
        // An empty result or a failed request both lead to empty mode, which shows the notice
        // together with hot words.
        mViewModel.search(searchStr).compose(bindUntilEvent<SearchList>(FragmentEvent.DESTROY_VIEW)).subscribe({ searchList ->
            if (mViewModel.isEmptyResult(searchList)) {
                gotoSearchEmpty()
            } else {
                // The non-null assertions depend on isEmptyResult returning false only when data
                // is present.
                searchResultAdapter.setData(searchList.data!!.page_data, searchList.data!!.author_count)
            }

        }, {
            AppLogger.e(it)
            gotoSearchEmpty()
        })
    }

    private fun clearSearchEditInput() {
        videoSearchEdit.setText("")
        // Puts the cursor at position 0, the end of the now empty text.
        videoSearchEdit.setSelection("".length)
        requestFocus()
    }

    /**
     * Turns off load more and clears old results before reloading history and hot words, so hot
     * mode never shows stale result pages.
     */
    private fun gotoSearchHot() {
        recyclerView.setEnableLoadMore(false)
        recyclerView.recyclerView.scrollToPosition(0)
        searchResultAdapter.clear()
        searchEmptyAdapter.hide()
        searchHistoryAdapter.show()
        loadHistoryView()
        loadHotSearchView()
    }

    /**
     * Keeps hot words under the empty notice, so the user can pick another query, and hides
     * history.
     */
    private fun gotoSearchEmpty() {
        recyclerView.setEnableLoadMore(false)
        recyclerView.recyclerView.scrollToPosition(0)
        searchEmptyAdapter.show()
        loadHotSearchView()
        searchResultAdapter.clear()
        searchHistoryAdapter.hide()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.search_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Built with the application context, so the view model does not hold on to this
        // fragment's context.
        mViewModel = SearchViewModel(context.applicationContext)
        searchText = arguments?.getString(ARG_SEARCH_KEY)
        // Runs before the adapters exist; it touches only the edit views, and its click handler
        // reads mViewModel, which is already set above.
        initLayoutView()
        compositeAdapter = RVCompositeAdapter(context)
        searchEmptyAdapter = SearchEmptyAdapter(context)
        searchHistoryAdapter = SearchHistoryAdapter(context)
        searchHistoryAdapter.setOnItemListener(object : SearchHistoryHolder.OnItemListener {
            override fun onItemClick(view: View, text: String) {
                // History taps are handled like hot-word taps: the event reaches onSearchHot,
                // which searches with the hot flag set.
                postEvent(VideoSearchHotEvent(text))
            }

            override fun onExpandClick(view: View, show: Boolean) {
                // Hides the keyboard so the expanded or collapsed list is not covered by it.
                activity?.let { ActivityUtils.hideSoftInput(it) }
                if (show) {
                    searchHistoryAdapter.expand()
                } else {
                    searchHistoryAdapter.collapse()
                }
            }

            override fun onClearClick(view: View) {
                mViewModel.clearHistory()
            }

            override fun onDeleteClick(view: View, text: String, originData: ArrayList<String>) {
                // The row leaves the adapter's list only after the view model reports success, and
                // show() redraws the section with the shorter list.
                mViewModel.deleteHistory(text).compose(bindUntilEvent<Boolean>(FragmentEvent.DESTROY_VIEW)).subscribe({
                    originData.remove(text)
                    searchHistoryAdapter.show()
                }, { AppLogger.e(it) })
            }
        })
        searchHotAdapter = SearchHotAdapter(context)
        searchHotAdapter.setOnItemListener(object : SearchHotHeaderHolder.OnItemListener {
            override fun onClickItem(view: View, text: String) {
                postEvent(VideoSearchHotEvent(text))
            }

            // The spin is cleared on success and on failure, so the button never keeps a stale
            // animation.
            override fun onClickRefresh(refreshBtn: ImageView) {
                startRotateView(refreshBtn)
                mViewModel.loadHotWords().compose(bindUntilEvent<List<HotWord>>(FragmentEvent.DESTROY_VIEW)).subscribe({ data ->
                    refreshBtn.clearAnimation()
                    searchHotAdapter.setData(data)
                }, {
                    refreshBtn.clearAnimation()
                    context.applicationContext.showToast(getString(R.string.update_search_hot_fail))
                    AppLogger.e(it)
                })
            }
        })
        searchResultAdapter = NewSearchResultAdapter(context, mFragmentName)
        // The order of addAdapter fixes the vertical order on screen: empty notice, history, hot
        // words, results.
        compositeAdapter.addAdapter(searchEmptyAdapter)
        compositeAdapter.addAdapter(searchHistoryAdapter)
        compositeAdapter.addAdapter(searchHotAdapter)
        compositeAdapter.addAdapter(searchResultAdapter)
        // Pull-to-refresh is off; the layout is used only for paging at the bottom.
        recyclerView.setEnableRefresh(false)
        recyclerView.recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.recyclerView.adapter = compositeAdapter
        recyclerView.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout?) {
                // Each page is appended; an empty page marks the end, while a non-empty one resets
                // that state. finishLoadMore runs on success and on error, so the footer never
                // stays in its loading state.
                mViewModel.loadMore().compose(bindUntilEvent<ArrayList<CommonPageVideo>>(FragmentEvent.DESTROY_VIEW)).subscribe({
                    searchResultAdapter.addData(it)
                    when {
                        it.isEmpty() -> recyclerView.showNoMoreData()
                        else -> recyclerView.resetNoMoreData()
                    }
                    recyclerView.finishLoadMore()
                }, {
                    recyclerView.finishLoadMore()
                })
            }

        })
        // Starts in hot mode, then listens for history changes so the section follows later saves,
        // deletes and clears.
        gotoSearchHot()
        observeHistoryDataChange()
        // Non-empty text turns the side button into a search button; emptied text turns it back
        // into cancel and returns to hot mode, dropping any shown results.
        videoSearchEdit.textChanges().compose(bindUntilEvent<String>(FragmentEvent.DESTROY_VIEW)).subscribe({
            showDeleteIcon(it.toString())
            when (it.toString().length > 0) {
                true -> {
                    isSearchAble = true
                    videoSearchText.text = context.resources.getString(R.string.search_fragment_button)
                }
                false -> {
                    isSearchAble = false
                    videoSearchText.text = context.resources.getString(R.string.search_fragment_cancel)
                    gotoSearchHot()
                }
            }
        }, { })
        // Losing focus always makes the button cancel, even with text present; clicking it then
        // clears the text instead of searching.
        videoSearchEdit.focusChanges().compose(bindUntilEvent<Boolean>(FragmentEvent.DESTROY_VIEW)).subscribe({
            if (it) {
                if (!TextUtils.isEmpty(videoSearchEdit.text.toString())) {
                    isSearchAble = true
                    videoSearchText.text = context.resources.getString(R.string.search_fragment_button)
                } else {
                    isSearchAble = false
                    videoSearchText.text = context.resources.getString(R.string.search_fragment_cancel)
                }
            } else {
                isSearchAble = false
                videoSearchText.text = context.resources.getString(R.string.search_fragment_cancel)
            }

        }, { })
        videoSearchEdit.searchActions().compose(bindUntilEvent<Boolean>(FragmentEvent.DESTROY_VIEW)).subscribe({
            when (videoSearchEdit.text.toString()) {
                // with no input, the hint is searched unless it is the default one
                "" -> if (!TextUtils.isEmpty(videoSearchEdit.hint)
                        && context.resources.getString(R.string.search_edit_hint) != videoSearchEdit.hint.toString()) {
                    // The hint is copied into the field first, so the field shows the query that
                    // was searched and saved to history.
                    var key = videoSearchEdit.hint.toString()
                    activity?.let { ActivityUtils.hideSoftInput(it) }
                    videoSearchEdit.setText(key)
                    videoSearchEdit.clearFocus()
                    mViewModel.saveHistory(key)
                    gotoSearchResult(key)
                } else {
                    context.showToast(context.resources.getString(R.string.search_input_keyword))
                }
                else -> {
                    // Typed text is saved to history and searched as a non-hot query.
                    activity?.let { ActivityUtils.hideSoftInput(it) }
                    videoSearchEdit.clearFocus()
                    mViewModel.saveHistory(videoSearchEdit.text.toString())
                    gotoSearchResult(videoSearchEdit.text.toString())
                }
            }

        }, { })
    }

    private fun initLayoutView() {
        // Sets the clear icon from the current text, focuses the field and opens the keyboard,
        // then shows the argument key as hint when one was passed.
        var str = videoSearchEdit.text.toString()
        showDeleteIcon(str)
        requestFocus()
        requestInputDialog()
        if (!TextUtils.isEmpty(searchText)) {
            videoSearchEdit.setHint(searchText)
        }
        videoSearchClearImage.onClick {
            clearSearchEditInput()
        }
        // In search state an empty field only shows a toast. In cancel state an empty field leaves
        // the fragment and a non-empty one is cleared.
        videoSearchText.onClick {
            when (isSearchAble) {
                true -> {
                    if (!TextUtils.isEmpty(videoSearchEdit.text.toString())) {
                        activity?.let { ActivityUtils.hideSoftInput(it) }
                        videoSearchEdit.clearFocus()
                        mViewModel.saveHistory(videoSearchEdit.text.toString())
                        gotoSearchResult(videoSearchEdit.text.toString())
                    } else {
                        context.showToast(context.resources.getString(R.string.search_input_keyword))
                    }
                }
                else -> {
                    activity?.let { ActivityUtils.hideSoftInput(it) }
                    when (videoSearchEdit.text.toString()) {
                        "" -> {
                            pop()
                        }
                        else -> {
                            clearSearchEditInput()
                        }
                    }

                }
            }

        }
    }

    /**
     * The clear icon is shown only while the text is non-empty.
     */
    private fun showDeleteIcon(str: String) {
        when (str.length > 0) {
            true -> {
                videoSearchClearImage.visibility = View.VISIBLE
            }
            else -> {
                videoSearchClearImage.visibility = View.GONE
            }
        }
    }

    private fun startRotateView(view: View) {
        // Turns the view from 180 to 360 degrees about its centre, half a turn in 80 ms, as
        // feedback while hot words reload.
        val animation = RotateAnimation(180f, 360f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f)
        animation.duration = 80
        view.startAnimation(animation)
    }

    private fun requestFocus() {
        videoSearchEdit.isCursorVisible = true
        videoSearchEdit.isFocusable = true
        videoSearchEdit.isFocusableInTouchMode = true
        videoSearchEdit.requestFocus()
    }

    private fun requestInputDialog() {
        var imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Called with show flags 0 and HIDE_NOT_ALWAYS, so it toggles the keyboard rather than
        // only opening it.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS)
    }

    /**
     * Receives the events posted by history and hot-word taps. It fills the field, moves the
     * cursor to the end and clears focus, then searches with the hot flag set; unlike typed
     * searches, it does not save the keyword to history.
     */
    @Subscribe
    fun onSearchHot(videoSearchHot: VideoSearchHotEvent) {
        activity?.let { ActivityUtils.hideSoftInput(it) }
        videoSearchEdit.setText(videoSearchHot.keyword)
        videoSearchEdit.setSelection(videoSearchHot.keyword.length)
        videoSearchEdit.clearFocus()
        gotoSearchResult(videoSearchHot.keyword, true)
    }

    /**
     * Starts the fragment built from the current field text when an author event arrives.
     */
    @Subscribe
    fun onVideoSearchAuthorEvents(videoSearchAuthorEvents: VideoSearchAuthorEvents) {
        start(createSearchAuthorFragment(videoSearchEdit.text.toString()))
    }
}
