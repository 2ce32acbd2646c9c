/*
 * Each getter calls findViewById on the fragment's root at every read and casts to the declared
 * type; view!! throws before the view is created or after it is destroyed.
 */
package kotlinx.android.synthetic.main.search_author_fragment

import android.support.v4.app.Fragment
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import com.pritenor.video.ui.widget.SimpleTitleBar
import com.pritenor.video.R

// The views of layout search_author_fragment that its fragment uses, by id.
val Fragment.subscribeRecyclerView: RecyclerView get() = view!!.findViewById(R.id.subscribeRecyclerView)
val Fragment.swipeRefreshLayout: SwipeRefreshLayout get() = view!!.findViewById(R.id.swipeRefreshLayout)
val Fragment.simpleTitleBar: SimpleTitleBar get() = view!!.findViewById(R.id.simpleTitleBar)
