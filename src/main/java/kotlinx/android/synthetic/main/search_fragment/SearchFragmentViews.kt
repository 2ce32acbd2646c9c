/*
 * Every read casts the found view to the declared type, so the element with id recyclerView must
 * be a KRefreshLayout; view!! throws NullPointerException when the fragment has no view.
 */
package kotlinx.android.synthetic.main.search_fragment

import android.support.v4.app.Fragment
import android.widget.ImageView
import android.widget.TextView
import com.pritenor.video.ui.widget.SearchEditText
import com.pritenor.video.ui.widget.freshrecyclerview.KRefreshLayout
import com.pritenor.video.R

// The views of layout search_fragment that its fragment uses, by id.
val Fragment.recyclerView: KRefreshLayout get() = view!!.findViewById(R.id.recyclerView)
val Fragment.videoSearchEdit: SearchEditText get() = view!!.findViewById(R.id.videoSearchEdit)
val Fragment.videoSearchText: TextView get() = view!!.findViewById(R.id.videoSearchText)
val Fragment.videoSearchClearImage: ImageView get() = view!!.findViewById(R.id.videoSearchClearImage)
