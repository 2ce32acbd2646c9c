/*
 * Activity-side wrappers that hand the support FragmentManager to SupportFragment's companion
 * helpers, so the activity and its fragments add, show and find fragments the same way.
 */
package com.pritenor.video

import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity

/**
 * The activities' base: fragments loaded, started, shown and popped as SupportFragment does,
 * with back going to the top fragment first.
 */
open class BaseActivity : AppCompatActivity() {

    /** The top fragment of the activity, or null. */
    val topFragment: SupportFragment?
        get() = SupportFragment.topOf(supportFragmentManager)

    fun loadRootFragment(containerId: Int, toFragment: SupportFragment?) {
        SupportFragment.loadRoot(supportFragmentManager, containerId, toFragment, false)
    }

    /** Starts toFragment above the top fragment, in its container. */
    fun start(toFragment: SupportFragment?) {
        val top = topFragment
        // With no fragment on screen yet, toFragment becomes the root in android.R.id.content, the
        // activity's whole content area, with no back stack entry.
        if (top != null) top.start(toFragment) else loadRootFragment(android.R.id.content, toFragment)
    }

    fun pop() {
        supportFragmentManager.popBackStack()
    }

    fun showHideFragment(show: SupportFragment?, hide: SupportFragment? = null) {
        SupportFragment.showHide(supportFragmentManager, show, hide)
    }

    fun <T : Fragment> findFragment(fragmentClass: Class<T>): T? = SupportFragment.find(supportFragmentManager, fragmentClass)

    override fun onBackPressed() {
        // A null top fragment makes the comparison false, so back goes straight to
        // onBackPressedSupport.
        if (topFragment?.dispatchBackPressed() == true) return
        onBackPressedSupport()
    }

    /** Back that no fragment handled: pops the activity's stack, or finishes. */
    open fun onBackPressedSupport() {
        if (supportFragmentManager.backStackEntryCount > 0) pop() else finish()
    }
}
