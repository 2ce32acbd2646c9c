/*
 * Give any support Fragment the views of layout comment_detail_fragment by id. Each read calls
 * findViewById on the fragment's root anew and casts to the declared type; view!! throws while the
 * fragment has no view.
 */
package kotlinx.android.synthetic.main.comment_detail_fragment

import android.support.v4.app.Fragment
import android.view.View
import android.widget.TextView
import com.pritenor.video.R
import com.pritenor.video.ui.widget.SimpleTitleBar
import com.pritenor.video.ui.widget.freshrecyclerview.KRefreshLayout

val Fragment.commentReplyItemLayout: View get() = view!!.findViewById(R.id.commentReplyItemLayout)
val Fragment.videoCommentReplyText: TextView get() = view!!.findViewById(R.id.videoCommentReplyText)
val Fragment.simpleTitleBar: SimpleTitleBar get() = view!!.findViewById(R.id.simpleTitleBar)
val Fragment.refreshLayout: KRefreshLayout get() = view!!.findViewById(R.id.refreshLayout)
