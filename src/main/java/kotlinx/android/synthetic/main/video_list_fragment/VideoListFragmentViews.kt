/*
 * Per-read lookups of the refresh layout and the load text in the fragment's root view; the !!
 * throws when the fragment has no view yet or any more.
 */
package kotlinx.android.synthetic.main.video_list_fragment

import android.support.v4.app.Fragment
import android.widget.TextView
import com.pritenor.video.R
import com.pritenor.video.ui.widget.freshrecyclerview.KRefreshLayout

// The views of layout video_list_fragment that its fragment uses, by id.
val Fragment.refreshLayout: KRefreshLayout get() = view!!.findViewById(R.id.refreshLayout)
val Fragment.videoItemLoadShowText: TextView get() = view!!.findViewById(R.id.videoItemLoadShowText)
