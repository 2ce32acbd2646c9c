package kotlinx.android.synthetic.main.subscribe_video_fragment

import android.support.v4.app.Fragment
import com.pritenor.video.ui.widget.freshrecyclerview.KRefreshLayout
import com.pritenor.video.R

// The views of layout subscribe_video_fragment that its fragment uses, by id.
val Fragment.refreshLayout: KRefreshLayout get() = view!!.findViewById(R.id.refreshLayout)
