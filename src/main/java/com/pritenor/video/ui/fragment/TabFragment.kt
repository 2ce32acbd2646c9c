package com.pritenor.video.ui.fragment

import com.pritenor.video.SupportFragment

/**
 * 具备进入其他Fragment跳转功能的Fragment
 */
open class TabFragment : BaseFragment() {
    /**
     * When the parent fragment is a TabHostFragment, the new fragment is started through it. Otherwise the default
     * start runs.
     */
    override fun start(toFragment: SupportFragment?) {
        if (parentFragment != null && parentFragment is TabHostFragment) {
            val fragment: TabHostFragment = parentFragment as TabHostFragment
            fragment.start(toFragment)
        } else {
            super.start(toFragment)
        }
    }

    /**
     * Same delegation as start, with the request code passed on unchanged.
     */
    override fun startForResult(toFragment: SupportFragment?, requestCode: Int) {
        if (parentFragment != null && parentFragment is TabHostFragment) {
            val fragment: TabHostFragment = parentFragment as TabHostFragment
            fragment.startForResult(toFragment, requestCode)
        } else {
            super.startForResult(toFragment, requestCode)
        }
    }
}
