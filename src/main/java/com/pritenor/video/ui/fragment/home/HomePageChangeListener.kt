/*
 * Pauses Glide loads while a home page is being dragged and resumes them in any other scroll
 * state. On each page selection it posts that tab's id, from TabListViewModel, tagged
 * "homeFragment".
 */
package com.pritenor.video.ui.fragment.home

import android.support.v4.view.ViewPager
import com.bumptech.glide.RequestManager
import com.pritenor.video.data.viewmodel.TabListViewModel
import com.pritenor.video.events.TabChangeEvent
import com.pritenor.video.util.app.postEvent

/**
 * Follows the home pages: image loads pause while a page is dragged, and the tab that comes into
 * view is announced with a TabChangeEvent.
 */
class HomePageChangeListener(private val requestManager: RequestManager,
                             private val tabListViewModel: TabListViewModel) : ViewPager.OnPageChangeListener {

    override fun onPageScrollStateChanged(state: Int) {
        // Idle and settling both resume loads, so images keep loading while a fling settles.
        if (state == ViewPager.SCROLL_STATE_DRAGGING) requestManager.pauseRequests() else requestManager.resumeRequests()
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageSelected(position: Int) {
        // A position with no matching tab posts nothing.
        if (position < tabListViewModel.tabs.size) {
            postEvent(TabChangeEvent("homeFragment", tabListViewModel.tabs[position].tab_id))
        }
    }
}
