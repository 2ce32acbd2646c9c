/*
 * Builds the home tab pages from TabListViewModel. The page count, each page's fragment (made from
 * the tab's id, name and position) and each title all come from the view model, so they change
 * only when it does.
 */
package com.pritenor.video.ui.fragment.home

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.view.ViewGroup

import com.pritenor.video.data.viewmodel.TabListViewModel

/**
 * FragmentStatePagerAdapter keeps only saved state for off-screen pages, so tab count can grow
 * cheaply.
 */
class VideoListPageAdapter(private val tabListViewModel: TabListViewModel, fragmentManager: FragmentManager) : FragmentStatePagerAdapter(fragmentManager) {

    override fun getItem(position: Int): Fragment {
        val tabModel = tabListViewModel.getItem(position)

        // Throws if the view model has no tab at this position.
        return createVideoListFragment(tabModel!!.id, tabModel.name, position)
    }

    override fun getCount(): Int {
        return tabListViewModel.getCount();
    }

    override fun getPageTitle(position: Int): CharSequence {
        val tabModel = tabListViewModel.getItem(position)

        // A missing tab throws here as well.
        return tabModel!!.name
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        super.destroyItem(container, position, `object`)
    }
}
