/*
 * Opens the video detail page inside this fragment on the first play request and drives its
 * DraggablePanel after that. Panel status changes become the expanded flag and bus events for
 * other screens; closing also pauses playback and hides the panel. Later play requests are passed
 * on to the existing detail page.
 */
package com.pritenor.video.ui.fragment.draggablevideo

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.hwangjr.rxbus.annotation.Subscribe
import com.pritenor.video.R
import com.pritenor.video.events.AdjustDraggableLocationEvent
import com.pritenor.video.events.DragViewStateEvent
import com.pritenor.video.events.NotifyVideoPlayEvent
import com.pritenor.video.events.PauseVideoEvents
import com.pritenor.video.events.PlayVideoEvent
import com.pritenor.video.ui.fragment.BaseFragment
import com.pritenor.video.ui.widget.draggableview.DraggablePanel
import com.pritenor.video.ui.widget.draggableview.DraggableStatus
import com.pritenor.video.util.app.postEvent
import com.trello.rxlifecycle.FragmentEvent
import rx.Observable
import rx.subjects.BehaviorSubject

/**
 * The main screen's video panel. A tapped video (PlayVideoEvent) opens in the detail page shown
 * here over the content; the detail page's root is the DraggablePanel, so its player can be dragged
 * down to a corner and back, or closed sideways, which hides the panel and pauses the video.
 * MainFragment adds the content once this one reports that it was created.
 */
class DraggablePanelFragment : BaseFragment() {

    /**
     * Set on the first play request and uninitialized until then, which is why the other methods
     * check isInitialized.
     */
    lateinit var draggablePanel: DraggablePanel

    /**
     * Starts false, so the panel does not count as covering before any video plays. As a
     * BehaviorSubject it gives each new subscriber the current value.
     */
    private val expanded = BehaviorSubject.create(false)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.draggable_panel_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        postFragmentCreateEvent()
    }

    /** Whether a video opened the panel and it is maximized. */
    fun isPanelMaximized(): Boolean = ::draggablePanel.isInitialized && draggablePanel.isMaximized

    /** True while the panel covers the content (shown and not minimized or closed). */
    fun dragViewExpandedObservable(): Observable<Boolean> = expanded.distinctUntilChanged()

    /** Whether the panel covers the content now. */
    val covers: Boolean
        get() = expanded.value

    @Subscribe
    fun onPlayVideoEvent(event: PlayVideoEvent) {
        val playEvent = NotifyVideoPlayEvent(event.video, false, event.position)
        // Only the first play request creates the detail page. executePendingTransactions makes
        // its view exist at once, so the next line can cast it to DraggablePanel.
        if (findChildFragment(VideoDetailFragment::class.java) == null) {
            loadRootFragment(R.id.draggablePanelLayout, createVideoDetailFragment(playEvent))
            childFragmentManager.executePendingTransactions()
            draggablePanel = findChildFragment(VideoDetailFragment::class.java)!!.view as DraggablePanel
            draggablePanel.isEnabled = true
            // The status subscription ends with this view and ignores errors.
            draggablePanel.observeDraggableStatus().compose(bindUntilEvent<DraggableStatus>(FragmentEvent.DESTROY_VIEW))
                    .subscribe({ onDraggableStatus(it) }, {})
        } else {
            // When a detail page already exists, the request is posted as a NotifyVideoPlayEvent
            // instead of creating a second page.
            postEvent(playEvent)
        }
        // Runs on every play request, so a minimized or closed panel is shown again at this
        // fragment's height and maximized.
        draggablePanel.draggableShow(view!!.height.toFloat(), true, view!!)
        if (!draggablePanel.isMaximized) draggablePanel.maximize()
    }

    private fun onDraggableStatus(status: DraggableStatus) {
        when (status.status) {
            DraggableStatus.SHOWN, DraggableStatus.MAXIMIZED -> showing(true)
            DraggableStatus.MINIMIZED -> showing(false)
            DraggableStatus.CLOSED -> {
                showing(false)
                // The pause event carries this fragment's name; the panel is then hidden toward
                // status.next.
                postEvent(PauseVideoEvents(mFragmentName))
                draggablePanel.draggableHide(status.next, view!!)
            }
        }
    }

    private fun showing(covers: Boolean) {
        // The same flag goes to the stream and, as a DragViewStateEvent, to the bus.
        expanded.onNext(covers)
        postEvent(DragViewStateEvent(covers))
    }

    /** Over the bottom tabs, a touch on the tab bar minimizes the panel and reaches the tabs. */
    @Subscribe
    fun onAdjustDraggableLocationEvent(event: AdjustDraggableLocationEvent) {
        // Before any video plays there is no panel, so the event is ignored.
        if (::draggablePanel.isInitialized) draggablePanel.interceptBottomNavigation = event.adjustWithBottomNav
    }
}

/**
 * Helper method to create a new instance of [DraggablePanelFragment].
 */
fun createDraggablePanelFragment(): DraggablePanelFragment {
    // Returns a new fragment on every call; no instance is cached or reused.
    return DraggablePanelFragment()
}
