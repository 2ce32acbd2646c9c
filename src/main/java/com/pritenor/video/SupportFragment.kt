/*
 * Fragments are added with their class name as both tag and back-stack name, which is what find
 * and popTo search by; a manager's top fragment is the last added one still shown. Back runs
 * through dispatchBackPressed from the deepest top child up, and a fragment pops itself only when
 * it is on top of a non-empty back stack.
 */
package com.pritenor.video

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager

/**
 * Fragment navigation on the support FragmentManager: a root fragment is loaded into a container,
 * others are started on top of it in the same container (the one below is hidden) and popped
 * with back. onSupportVisible/onSupportInvisible follow what the user sees.
 */
open class SupportFragment : Fragment() {

    open fun onSupportVisible() {}

    open fun onSupportInvisible() {}

    /**
     * Back on this fragment; true when it was handled here. Otherwise the fragment is popped
     * when something lies below it.
     */
    open fun onBackPressedSupport(): Boolean = false

    /** Starts toFragment in this fragment's container, above this one. */
    open fun start(toFragment: SupportFragment?) {
        val manager = fragmentManager ?: return
        if (toFragment == null) return
        // Hiding rather than replacing keeps this fragment's view and state; popping the entry
        // reverses the transaction and shows it again.
        manager.beginTransaction()
                .hide(this)
                .add(id, toFragment, toFragment.javaClass.name)
                .addToBackStack(toFragment.javaClass.name)
                .commitAllowingStateLoss()
    }

    /** Starts toFragment as [start] does; no result is sent back to this one. */
    open fun startForResult(toFragment: SupportFragment?, requestCode: Int) {
        start(toFragment)
    }

    open fun pop() {
        fragmentManager?.popBackStack()
    }

    /** Pops the fragments above the one of targetClass, and that one too when includeTarget. */
    fun popTo(targetClass: Class<*>, includeTarget: Boolean) {
        fragmentManager?.let { popTo(it, targetClass, includeTarget) }
    }

    fun popChild() {
        childFragmentManager.popBackStack()
    }

    /** The fragment below this one in its container, or null. */
    fun getPreFragment(): SupportFragment? {
        // Siblings are the SupportFragments in this container in the manager's list order; if this
        // one isn't among them, indexOf gives -1 and the result is null.
        val siblings = fragmentManager?.fragments?.filter { it is SupportFragment && it.id == id } ?: return null
        val index = siblings.indexOf(this)
        return if (index > 0) siblings[index - 1] as SupportFragment else null
    }

    /** The top one of this fragment's children, or this fragment when it has none. */
    val topFragment: SupportFragment
        get() = topOf(childFragmentManager) ?: this

    fun loadRootFragment(containerId: Int, toFragment: SupportFragment?, addToBackStack: Boolean = false, allowAnimation: Boolean = true) {
        loadRoot(childFragmentManager, containerId, toFragment, addToBackStack)
    }

    /** Shows show and hides hide, or every other child when hide is null. */
    fun showHideFragment(show: SupportFragment?, hide: SupportFragment? = null) {
        showHide(childFragmentManager, show, hide)
    }

    fun <T : Fragment> findFragment(fragmentClass: Class<T>): T? = fragmentManager?.let { find(it, fragmentClass) }

    fun <T> findChildFragment(fragmentClass: Class<T>): T? = find(childFragmentManager, fragmentClass)

    override fun onResume() {
        super.onResume()
        // A hidden fragment still resumes and pauses, so these report visibility only when it
        // isn't hidden and its user-visible hint is set.
        if (!isHidden && userVisibleHint) onSupportVisible()
    }

    override fun onPause() {
        super.onPause()
        if (!isHidden && userVisibleHint) onSupportInvisible()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Changes made while not resumed are left to onResume and onPause, so each change is
        // reported once.
        if (!isResumed) return
        if (hidden) onSupportInvisible() else onSupportVisible()
    }

    /** The child that back goes to first: the top one. */
    protected open fun backChild(): SupportFragment? = topOf(childFragmentManager)

    /** Back, from the top child down to this fragment; true when something handled it. */
    internal fun dispatchBackPressed(): Boolean {
        if (backChild()?.dispatchBackPressed() == true) return true
        if (onBackPressedSupport()) return true
        val manager = fragmentManager ?: return false
        // Example: root A loaded without a back stack, B started on top. Back on B finds one entry
        // with B on top, so B pops; back on A finds no entries and returns false, leaving the
        // decision to the activity.
        if (manager.backStackEntryCount > 0 && topOf(manager) === this) {
            pop()
            return true
        }
        return false
    }

    companion object {
        internal fun topOf(manager: FragmentManager): SupportFragment? =
                manager.fragments.lastOrNull { it is SupportFragment && it.isAdded && !it.isHidden } as SupportFragment?

        internal fun loadRoot(manager: FragmentManager, containerId: Int, toFragment: SupportFragment?, addToBackStack: Boolean) {
            if (toFragment == null) return
            val transaction = manager.beginTransaction().add(containerId, toFragment, toFragment.javaClass.name)
            // A root without an entry can't be popped, so back on it falls through to the caller.
            if (addToBackStack) transaction.addToBackStack(toFragment.javaClass.name)
            transaction.commitAllowingStateLoss()
        }

        internal fun showHide(manager: FragmentManager, show: SupportFragment?, hide: SupportFragment?) {
            if (show == null || show === hide) return
            val transaction = manager.beginTransaction()
            // Only fragments of this manager are shown or hidden; those of another manager, such
            // as a child manager, are skipped.
            if (show.fragmentManager === manager) transaction.show(show)
            // With hide null every other fragment is hidden: children A, B and C with show = B
            // hide A and C.
            val hidden = if (hide != null) listOf(hide) else manager.fragments.filter { it !== show }
            hidden.filter { it.fragmentManager === manager }.forEach { transaction.hide(it) }
            transaction.commitAllowingStateLoss()
        }

        internal fun <T> find(manager: FragmentManager, fragmentClass: Class<T>): T? =
                fragmentClass.cast(manager.findFragmentByTag(fragmentClass.name))

        internal fun popTo(manager: FragmentManager, targetClass: Class<*>, includeTarget: Boolean) {
            val names = (0 until manager.backStackEntryCount).map { manager.getBackStackEntryAt(it).name }
            if (targetClass.name in names) {
                // POP_BACK_STACK_INCLUSIVE pops the named entry too, while 0 keeps it; when a name
                // is used more than once, the most recent entry is meant.
                manager.popBackStack(targetClass.name, if (includeTarget) FragmentManager.POP_BACK_STACK_INCLUSIVE else 0)
            } else if (names.isNotEmpty()) {
                // The target is the root below every entry: pop them all.
                manager.popBackStack(names[0], FragmentManager.POP_BACK_STACK_INCLUSIVE)
            }
        }
    }
}
