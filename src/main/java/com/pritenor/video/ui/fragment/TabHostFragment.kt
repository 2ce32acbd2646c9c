/*
 * Builds the four tab pages once and switches between them with show/hide, redrawing the tab bar
 * for the selected tab. The server config is fetched in the background. Once its bottom-tab icons
 * are cached, the current tab is redrawn so the icons appear.
 */
package com.pritenor.video.ui.fragment

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.github.salomonbrys.kodein.instance
import com.pritenor.video.R
import com.pritenor.video.SupportFragment
import com.pritenor.video.data.models.jsondata.BottomTabEntityCache
import com.pritenor.video.data.repositories.ConfigRepository
import com.pritenor.video.ui.fragment.home.HomeFragment
import com.pritenor.video.ui.fragment.home.HomeFragmentKt
import com.pritenor.video.ui.fragment.news.NewsFragmentKt
import com.pritenor.video.ui.fragment.subscribe.SubscribeFragmentKt
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Hosts the bottom tabs (home, subscriptions, messages, mine); the pages a tab starts go through it.
 * The tab icons are the server's (BottomTabEntityCache), applied as soon as they are cached.
 */
class TabHostFragment : BaseFragment() {
    private val configRepository: ConfigRepository by instance()

    private val tabIds = intArrayOf(R.id.tabHome, R.id.tabSubscribe, R.id.tabNews, R.id.tabMine)
    private val tabNames = arrayOf("home", "subscribe", "news", "mine")
    private var pages: List<SupportFragment> = emptyList()
    private var current = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.tab_host_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // On first creation the pages are made and loaded into the container. After a restore, the
        // restored child fragments are reused instead. Their order must match tabIds, because both
        // lists are indexed by tab position.
        pages = if (savedInstanceState == null) {
            listOf(HomeFragmentKt.createHomeFragment(), SubscribeFragmentKt.createSubscribeFragment(), NewsFragmentKt.createNewsFragment(), createMineFragment(false)).onEach {
                loadRootFragment(R.id.tabHostContainer, it)
            }
        } else {
            childFragmentManager.fragments.filterIsInstance<SupportFragment>()
        }
        // Tapping the tab already shown refreshes its list when that page is the home page, then
        // selects the tab again.
        tabIds.forEachIndexed { index, id -> view.findViewById<View>(id).setOnClickListener { if (index == current) (pages[index] as? HomeFragment)?.refreshList(); selectTab(index) } }
        selectTab(current)
        // Config errors are ignored. The cache callback checks view because the view may be gone
        // by the time caching ends.
        configRepository.loadConfig().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ config -> config.data.bottom_tab?.let { BottomTabEntityCache(context).cache(it) { if (view != null) selectTab(current) } } }, {})
    }

    /**
     * Needs the fragment's view, since each tab is looked up with view!!. Posting showHideFragment
     * defers the page switch to the view's queue instead of running it during this call.
     */
    fun selectTab(index: Int) {
        current = index
        view?.post { showHideFragment(pages[index]) }
        val icons = BottomTabEntityCache(context).get()?.data
        tabIds.forEachIndexed { i, id ->
            val tab = view!!.findViewById<TextView>(id)
            tab.isSelected = i == index
            // A tab with no cached icon entry keeps its current drawable.
            val item = icons?.firstOrNull { it._id == tabNames[i] } ?: return@forEachIndexed
            val icon = Drawable.createFromPath((if (i == index) item.icon_checked else item.icon)!!.removePrefix("file://"))
            // The icon is a square half the tab's height; before layout the height is 0, so the
            // bounds are empty.
            icon?.setBounds(0, 0, tab.height / 2, tab.height / 2)
            tab.setCompoundDrawables(null, icon, null, null)
        }
    }
}

fun createTabHostFragment() = TabHostFragment()
