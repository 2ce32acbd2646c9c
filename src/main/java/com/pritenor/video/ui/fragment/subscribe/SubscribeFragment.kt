/*
 * Stacks the video feed and the suggestions in one container and shows one at a time, switching on
 * the bus events that report an empty or a loaded feed. Refresh requests, tab switches and author
 * subscription changes are all forwarded as the same SubscribeVideoScrollEvents for the feed to
 * act on.
 */
package com.pritenor.video.ui.fragment.subscribe

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.hwangjr.rxbus.annotation.Subscribe
import com.pritenor.video.R
import com.pritenor.video.events.AuthorSubscribeEvent
import com.pritenor.video.events.SubscribeTopRefreshEvent
import com.pritenor.video.events.SubscribeVideoEmptyEvent
import com.pritenor.video.events.SubscribeVideoLoadedEvent
import com.pritenor.video.events.SubscribeVideoScrollEvents
import com.pritenor.video.events.TabSwitchEvent
import com.pritenor.video.ui.fragment.BaseFragment
import com.pritenor.video.util.app.postEvent

/**
 * The subscription tab: the videos of my authors, or suggested authors while that feed is empty;
 * "manage" opens the subscription manager. The feed reloads when asked to (the suggestions'
 * update button), on coming back from the manager and when an author page subscribes or unsubscribes.
 */
class SubscribeFragment : BaseFragment() {
    /**
     * Both children are created together with this fragment, so every view creation loads these
     * same instances.
     */
    private val videoFragment = SubscribeVideoFragmentKt.createSubscribeVideoFragment()
    private val suggestFragment = SubscribeSuggestFragmentKt.createSubscribeSuggestFragment()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.subscribe_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both children go into the same container. The feed is then shown and the suggestions
        // hidden, so the feed stays visible until an empty event says otherwise.
        loadRootFragment(R.id.subscribeContainer, suggestFragment)
        loadRootFragment(R.id.subscribeContainer, videoFragment)
        showHideFragment(videoFragment, suggestFragment)
        view.findViewById<View>(R.id.subscribeManage).setOnClickListener {
            start(SubscribeManagerFragmentKt.createSubscribeManagerFragment())
        }
    }

    @Subscribe
    fun onSubscribeVideoEmptyEvent(event: SubscribeVideoEmptyEvent) = showHideFragment(suggestFragment, videoFragment)

    @Subscribe
    fun onSubscribeVideoLoadedEvent(event: SubscribeVideoLoadedEvent) = showHideFragment(videoFragment, suggestFragment)

    @Subscribe
    fun onSubscribeTopRefreshEvent(event: SubscribeTopRefreshEvent) = postEvent(SubscribeVideoScrollEvents())

    /**
     * The event's fields are not read; every tab switch is forwarded.
     */
    @Subscribe
    fun onTabSwitchEvent(event: TabSwitchEvent) = postEvent(SubscribeVideoScrollEvents())

    @Subscribe
    fun onAuthorSubscribeEvent(event: AuthorSubscribeEvent) = postEvent(SubscribeVideoScrollEvents())
}
