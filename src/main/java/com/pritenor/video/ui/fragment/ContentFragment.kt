/*
 * Hosts the child fragment stack in contentFragmentContainer and routes deep links into it. On
 * view creation it either opens the fragment named by the "intent" argument's URI through
 * handledScheme or loads a TabHostFragment as root, and onNewIntent routes later links the same
 * way. An RxBus ShowHomeFragment event brings the tab host back to the top, and back presses pop
 * children until one remains. A back-stack listener, registered only after a scheme is handled,
 * finishes the activity when the child stack empties.
 */
package com.pritenor.video.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.FragmentManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.alibaba.android.arouter.launcher.ARouter
import com.hwangjr.rxbus.annotation.Subscribe
import com.pritenor.video.R
import com.pritenor.video.events.SchemeEvent
import com.pritenor.video.events.ShowHomeFragment
import com.pritenor.video.util.app.postEvent
import app.log.AppLogger

class ContentFragment : BaseFragment() {
    /**
     * Returned as the user-visible hint, so setting it false reports the fragment as not visible.
     */
    var acceptInput = true

    override fun getUserVisibleHint(): Boolean {
        return acceptInput
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.content_fragment, container, false)
    }

    /**
     * Finishes the host activity once no child entries remain; handledScheme detaches it while it
     * pops, so clearing the stack there does not close the activity.
     */
    private val backStackChangeListener = FragmentManager.OnBackStackChangedListener {
        if (childFragmentManager.backStackEntryCount < 1) {
            activity?.finish()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A handled scheme replaces the tab host; otherwise the tab host is loaded only on a fresh
        // start, because after restoration the child fragments come back with the saved state.
        if (arguments?.get("intent") != null) {
            if (!handledScheme(arguments!!.get("intent") as Intent)) {
                if (savedInstanceState == null) {
                    loadRootFragment(R.id.contentFragmentContainer, createTabHostFragment())
                }
            }
        } else if (savedInstanceState == null) {
            loadRootFragment(R.id.contentFragmentContainer, createTabHostFragment())
        }
    }

    override fun onBackPressedSupport(): Boolean {
        // Keeps the last child: with two entries one is popped and true is returned, while with
        // one or none false lets the caller handle the back press.
        if (childFragmentManager.backStackEntryCount > 1) {
            popChild()
            return true
        }
        return false
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        handledScheme(intent)
    }

    fun removeBackStackChangeListener() {
        childFragmentManager.removeOnBackStackChangedListener(backStackChangeListener)
    }


    @Subscribe
    fun onShowHomeFragment(events: ShowHomeFragment) {
        //1.检查是否有tab碎片，没有的话重新弄
        val findChildFragment = findChildFragment(TabHostFragment::class.java)
        if (findChildFragment == null) {
            //2.把什么都去掉，然后加一个根tab碎片
            while (childFragmentManager.backStackEntryCount > 1) {
                // Pops synchronously, so the count in the loop condition drops on each pass and
                // the loop stops at one entry.
                childFragmentManager.popBackStackImmediate()
            }
            //3.加载tab
            view?.post {
                // Runs later from the view's message queue rather than inside this handler; if the
                // view is null, no tab host is loaded.
                loadRootFragment(R.id.contentFragmentContainer, createTabHostFragment(), false, false) }
        }else{
            //4.把子碎片都去掉, 并如果栈顶不是tab碎片, 则将tab显示出来
                val topFragment = topFragment
                // Classes are compared by simple name, and nothing is popped when the tab host is
                // already on top.
                if (topFragment.javaClass.simpleName != TabHostFragment::class.java.simpleName) {
                    topFragment.popTo(TabHostFragment::class.java, false)
                }
        }
    }

    private fun handledScheme(intent: Intent?): Boolean {
        // Returns false before touching childFragmentManager when the fragment is not attached.
        if (!isAdded) {
            return false
        }
        // Detached first so the pops below cannot trigger the finish; it is added back only when a
        // fragment route was handled, so a false return leaves it unregistered.
        childFragmentManager.removeOnBackStackChangedListener(backStackChangeListener)
        val uri = intent?.data ?: return false

        // Only a BaseFragment result is used; any other result, including null, makes the method
        // return false.
        val f = ARouter.getInstance().build(uri).navigation()
        if (f is BaseFragment) {
            postEvent(SchemeEvent(""))
            val root = topFragment
            // An existing instance of the same class is reused by popping back to it, and the new
            // instance f is discarded; otherwise the whole child stack is cleared and f becomes
            // the new root.
            if (root != null && findChildFragment(f::class.java) != null) {
                if (root::class.java.simpleName != f::class.java.simpleName) {
                    root.popTo(f::class.java, false)
                }
            } else {
                // popBackStackImmediate returns false once nothing is left to pop, which ends the
                // loop.
                while (childFragmentManager.popBackStackImmediate()) {
                    AppLogger.i("new scheme enter,pop child")
                }
                loadRootFragment(R.id.contentFragmentContainer, f)
            }
        } else {
            return false
        }
        childFragmentManager.addOnBackStackChangedListener(backStackChangeListener)
        return true
    }
}

fun createContentFragment() = ContentFragment()
