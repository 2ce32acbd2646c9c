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
class VideoListPageAdapter2(private val tabListViewModel: TabListViewModel, fragmentManager: FragmentManager) : FragmentStatePagerAdapter(fragmentManager) {

    override fun getItem(position: Int): Fragment {
        val tabModle = tabListViewModel.getItem(position)

        // Throws if the view model has no tab at this position.
        return createVideoListFragment(tabModle!!.id, tabModle.name, position)
    }

    override fun getCount(): Int {
        return tabListViewModel.getCount();
    }

    override fun getPageTitle(position: Int): CharSequence {
        val tabModle = tabListViewModel.getItem(position)

        return tabModle!!.name
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        super.destroyItem(container, position, `object`)
    }
}
