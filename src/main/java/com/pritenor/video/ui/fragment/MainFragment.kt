/*
 * Hosts two child fragments, a content fragment in mainContainer and a draggable video panel in
 * draggablePanelContainer, and watches the shared KPlayerManager to post InlineStartEvent and
 * InlineCompleteEvent. The play listener is added in onViewCreated and removed in onDestroyView.
 * On a fresh start the panel is always loaded, but the content fragment is loaded only for a
 * matching deep-link intent; otherwise it is created later, when the panel announces itself
 * through FragmentCreatedEvents. After recreation, both children are looked up by class instead.
 */
package com.pritenor.video.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.log.AppLogger
import com.hwangjr.rxbus.annotation.Subscribe
import com.pritenor.video.R
import com.pritenor.video.SupportFragment
import com.pritenor.video.events.ClickDragViewEvent
import com.pritenor.video.events.FragmentCreatedEvents
import com.pritenor.video.events.InlineCompleteEvent
import com.pritenor.video.events.InlineStartEvent
import com.pritenor.video.manager.KPlayerManager
import com.pritenor.video.ui.fragment.draggablevideo.DraggablePanelFragment
import com.pritenor.video.ui.fragment.draggablevideo.createDraggablePanelFragment
import com.pritenor.video.util.app.postEvent
import com.pritenor.video.videoplayer.PlayerSizeMode
import com.pritenor.video.videoplayer.listener.PlayListener
import com.trello.rxlifecycle.FragmentEvent

class MainFragment : BaseFragment() {
    private var kPlayerManager: KPlayerManager? = null

    private var contentFragment: ContentFragment? = null
    private var draggablePanelFragment: DraggablePanelFragment? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.main_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Throws if the fragment has no context; the manager receives the application context
        // rather than the fragment's.
        kPlayerManager = KPlayerManager.getInstance(context!!.applicationContext)
        kPlayerManager?.addPlayListener(playListener)

        if (savedInstanceState == null) {
            val args = arguments
            if (args != null) {
                if (args["intent"] != null) {
                    val intent = args["intent"] as Intent
                    // For example, a data URI with scheme videodaily and host main loads content
                    // at once and forwards the intent. Any other URI leaves contentFragment null
                    // until onFragmentCreatedEvent creates it.
                    if (intent.data != null && intent.data.scheme == "videodaily" && intent.data.host == "main") {
                        contentFragment = createContentFragment().apply {
                            val bundle = Bundle().apply {
                                putParcelable("intent", intent)
                            }

                            arguments = bundle
                        }
                        loadRootFragment(R.id.mainContainer, contentFragment)
                    }
                }
            }
            draggablePanelFragment = createDraggablePanelFragment()
            loadRootFragment(R.id.draggablePanelContainer, draggablePanelFragment)
        } else {
            // The fragment manager restores children after recreation, so they are found by class
            // rather than loaded a second time.
            draggablePanelFragment = findChildFragment(DraggablePanelFragment::class.java)
            contentFragment = findChildFragment(ContentFragment::class.java)
        }
    }

    /**
     * Returns false when there is no manager or player view; otherwise true only if the controller
     * reports playing, paused or buffering.
     */
    fun isPlayViewInline(): Boolean {
        var isInline = false

        kPlayerManager?.playerView?.let {
            if ((kPlayerManager?.playerView!!.controller.isPlaying() ||
                            kPlayerManager?.playerView!!.controller.isPaused()) ||
                    kPlayerManager?.playerView!!.controller.isBuffering()) {
                isInline = true
            }
        }

        return isInline
    }


    /**
     * Makes InlineStartEvent fire at most once per playback; onStart clears it.
     */
    private var isVideoItemAdded = false
    private val playListener = object : PlayListener {
        override fun onStart() {
            if (isPlayViewInline()) {
                AppLogger.log("inline onStart........")
                isVideoItemAdded = false
            }
        }

        override fun onProgress(progress: Int) {
            if (isPlayViewInline()) {
                if (!isVideoItemAdded) {
                    // For progress reports 10, 49, 50, 70, the event is posted only at 50, because
                    // the flag then blocks later reports.
                    if (progress >= 50) {
                        isVideoItemAdded = true
                        postEvent(InlineStartEvent(""))
                    }
                }
            }
        }

        override fun onStop() {

        }

        // No flag guards this event, so it is posted on every completion while the view is inline.
        override fun onComplete() {
            if (isPlayViewInline()) {
                AppLogger.log("inline onComplete.........")
                postEvent(InlineCompleteEvent(""))
            }
        }

        override fun onPlayerSizeModeChanged(playerSizeMode: PlayerSizeMode) {
        }

        override fun onError(throwable: Throwable) {

        }
    }

    /** While the video panel covers the content, back goes to the panel's detail page first. */
    override fun backChild(): SupportFragment? =
            if (draggablePanelFragment?.covers == true) draggablePanelFragment else super.backChild()

    /**
     * Forwards only while attached; it does nothing if there is no content fragment yet.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (isAdded) {
            contentFragment?.onNewIntent(intent)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with addPlayListener; without it, the manager would keep calling a listener whose
        // view is gone.
        kPlayerManager?.removePlayListener(playListener)
    }

    @Suppress("UNUSED_PARAMETER")
    @Subscribe
    fun onClickDragViewEvent(event: ClickDragViewEvent) {
    }

    @Subscribe
    fun onFragmentCreatedEvent(event: FragmentCreatedEvents) {
        // Reacts only to the panel's creation. It is posted to the view so it runs on a later loop
        // pass and is skipped when the view is null.
        if (event.fragmentName == DraggablePanelFragment::class.java.simpleName) {
            view?.post {
                // Content already added, either from the deep-link path or by restoration, or a
                // detached fragment, prevents creating a second content fragment.
                val hidden = (contentFragment != null && contentFragment!!.isAdded) || isDetached
                if (!hidden) {
                    contentFragment = createContentFragment()
                    loadRootFragment(R.id.mainContainer, contentFragment)

                    if (draggablePanelFragment != null && draggablePanelFragment!!.isAdded) {
                        // Content ignores input while the drag view is expanded. The subscription
                        // ends at DESTROY_VIEW, and errors are dropped.
                        draggablePanelFragment!!.dragViewExpandedObservable().compose(bindUntilEvent<Boolean>(FragmentEvent.DESTROY_VIEW)).subscribe({
                            contentFragment!!.acceptInput = !it
                        }, {
                        })
                    }
                }
            }
        }
    }
}
