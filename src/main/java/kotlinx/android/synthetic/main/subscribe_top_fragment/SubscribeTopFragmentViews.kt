/*
 * Same lookups and ids as the suggest fragment's file, under this layout's package so the top
 * fragment imports its own; reading without a view throws.
 */
package kotlinx.android.synthetic.main.subscribe_top_fragment

import android.support.v4.app.Fragment
import android.view.View
import com.pritenor.video.ui.widget.freshrecyclerview.KRefreshLayout
import com.pritenor.video.R

// The views of layout subscribe_top_fragment that its fragment uses, by id.
val Fragment.refreshLayout: KRefreshLayout get() = view!!.findViewById(R.id.refreshLayout)
val Fragment.subscribeSuggestUpdate: View get() = view!!.findViewById(R.id.subscribeSuggestUpdate)
