/*
 * Shows subscription pages as tabs over a ViewPager. SubscribePagerAdapter supplies the pages, and
 * the tab layout mirrors it. A search entry is wired to open an empty search but is hidden, and
 * both the title-bar back button and the system back button pop this fragment.
 */
package com.pritenor.video.ui.fragment.subscribe

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.pritenor.video.R
import com.pritenor.video.ui.fragment.BaseFragment
import com.pritenor.video.ui.fragment.searchvideo.makeSearchFragment
import kotlinx.android.synthetic.main.subscribe_manager_fragment.*

class SubscribeManagerFragment : BaseFragment() {


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.subscribe_manager_fragment, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With childFragmentManager, the page fragments belong to this fragment and share its
        // lifecycle instead of the activity's.
        viewPager.adapter = SubscribePagerAdapter(childFragmentManager)
        newsTabLayout.setupWithViewPager(viewPager)
        simpleTitleBar.backLayout!!.setOnClickListener { pop() }
        subscribeManagerSearch.visibility = View.GONE
        subscribeManagerSearch.setOnClickListener { start(makeSearchFragment("")) }

    }
    // Pops this fragment and returns true, which marks the back press as handled so it is not
    // passed on.
    override fun onBackPressedSupport(): Boolean {
        pop()
        return true
    }
}
