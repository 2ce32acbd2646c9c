/*
 * Lists the saved watch history and lets the user clear it. onViewCreated wires the adapter and
 * buttons, then asks HistoryRepository for up to MAX_ROWS entries. The results arrive on the main
 * thread, fill the adapter and show or hide the empty view.
 */
package com.pritenor.video.ui.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.github.salomonbrys.kodein.instance
import com.pritenor.video.R
import com.pritenor.video.data.models.CommonVideoHistory
import com.pritenor.video.data.repositories.HistoryRepository
import com.pritenor.video.ui.adapter.history.HistoryAdapter
import com.trello.rxlifecycle.FragmentEvent
import rx.android.schedulers.AndroidSchedulers

/**
 * The watch history (kept on the device, at most [MAX_ROWS] videos), most recently watched first;
 * a tap plays the video, "clear" empties it.
 */
class HistoryFragment : BaseFragment() {
    private val historyRepository: HistoryRepository by instance()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.history_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.historyBack).setOnClickListener { pop() }
        val empty = view.findViewById<View>(R.id.historyEmpty)
        // A new adapter is built for each view, so a recreated view loads the history again
        // instead of keeping the old rows.
        val historyAdapter = HistoryAdapter("history", mFragmentName)
        val recyclerView = view.findViewById<RecyclerView>(R.id.historyRecyclerView)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = historyAdapter
        // Clearing updates the repository, the adapter and the empty view together; nothing is
        // reloaded afterwards.
        view.findViewById<View>(R.id.historyClear).setOnClickListener {
            historyRepository.clearHistory()
            historyAdapter.clearData()
            empty.visibility = View.VISIBLE
        }
        // The stream is bound to DESTROY_VIEW, so a result that arrives after the view is gone is
        // dropped instead of touching the released adapter and empty view. A load error only shows
        // the load-error state.
        historyRepository.loadHistoryData(1, MAX_ROWS)
                .compose(bindUntilEvent<List<CommonVideoHistory>>(FragmentEvent.DESTROY_VIEW))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The list is copied into a new ArrayList before the adapter gets it.
                    historyAdapter.addHeaderItems(ArrayList(it))
                    empty.visibility = if (it.isEmpty()) View.VISIBLE else View.GONE
                }, { showLoadError() })
    }

    companion object {
        const val MAX_ROWS = 100
    }
}

fun createHistoryFragment() = HistoryFragment()
