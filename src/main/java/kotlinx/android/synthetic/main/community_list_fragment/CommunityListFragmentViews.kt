package kotlinx.android.synthetic.main.community_list_fragment

import android.support.v4.app.Fragment
import com.pritenor.video.ui.widget.freshrecyclerview.KRefreshLayout
import com.pritenor.video.R

// The views of layout community_list_fragment that its fragment uses, by id.
val Fragment.refreshLayout: KRefreshLayout get() = view!!.findViewById(R.id.refreshLayout)
