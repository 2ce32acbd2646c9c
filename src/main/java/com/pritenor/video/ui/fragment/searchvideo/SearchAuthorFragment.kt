/*
 * Shows the author results for one search query in a vertical list with pull-to-refresh. The query
 * comes from the fragment arguments under "q" and goes to SearchAuthorAdapter together with
 * mFragmentName. A swipe asks the adapter to load again. The spinner is turned off whenever the
 * adapter's observeUpdate stream emits a result or fails. That subscription lasts until the view
 * is destroyed.
 */
package com.pritenor.video.ui.fragment.searchvideo

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.pritenor.video.R
import com.pritenor.video.data.models.jsondata.SearchAuthor
import com.pritenor.video.ui.adapter.searchlist.result.SearchAuthorAdapter
import com.pritenor.video.ui.fragment.BaseFragment
import com.trello.rxlifecycle.FragmentEvent
import kotlinx.android.synthetic.main.search_author_fragment.*
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class SearchAuthorFragment : BaseFragment() {


    /**
     * Read from the arguments (createSearchAuthorFragment puts it there) when the view is created.
     */
    lateinit var q: String

    /**
     * Assigned in onViewCreated, so reading it any earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var searchAuthorAdapter: SearchAuthorAdapter
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.search_author_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If the arguments or the key are missing, q falls back to an empty string, so it is never
        // null.
        q = arguments?.getString("q") ?: ""
        searchAuthorAdapter = SearchAuthorAdapter(context, q, mFragmentName)
        subscribeRecyclerView.layoutManager = LinearLayoutManager(context)
        subscribeRecyclerView.adapter = searchAuthorAdapter
        // The spinner starts on before anything has loaded, and the update subscription below
        // switches it off.
        swipeRefreshLayout.isRefreshing = true
        swipeRefreshLayout.setOnRefreshListener {
            searchAuthorAdapter.load()
        }
        // backLayout is nullable, and the !! throws if the title bar has none.
        simpleTitleBar.backLayout!!.setOnClickListener { pop() }
        // Stop the refresh indicator once the first result or an error arrives
        searchAuthorAdapter.observeUpdate()
                .compose(bindUntilEvent<SearchAuthor>(FragmentEvent.DESTROY_VIEW))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe ({
                    // This runs on the main thread for each update. bindUntilEvent ends the
                    // subscription at DESTROY_VIEW, so it does not touch the views after they are
                    // gone.
                    swipeRefreshLayout.isRefreshing = false
                }, {
                    // Errors also stop the spinner. Giving an error handler keeps RxJava from
                    // throwing OnErrorNotImplementedException.
                    swipeRefreshLayout.isRefreshing = false
                } )
    }
}
