/*
 * Fragment extension properties that look each view up in the fragment's root view on every read,
 * with no caching; reading one while the fragment has no view throws.
 */
package kotlinx.android.synthetic.main.subscribe_my_fragment

import android.support.v4.app.Fragment
import com.pritenor.video.ui.widget.SimpleTitleBar
import com.pritenor.video.ui.widget.freshrecyclerview.KRefreshLayout
import com.pritenor.video.R

// The views of layout subscribe_my_fragment that its fragment uses, by id.
val Fragment.simpleTitleBar: SimpleTitleBar get() = view!!.findViewById(R.id.simpleTitleBar)
val Fragment.refreshLayout: KRefreshLayout get() = view!!.findViewById(R.id.refreshLayout)
