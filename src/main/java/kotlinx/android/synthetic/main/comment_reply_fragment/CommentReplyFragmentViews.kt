/*
 * Give any support Fragment the views of layout comment_reply_fragment by id. Each read searches
 * the fragment's root again, so a loop reading one property repeats the search; view!! throws
 * NullPointerException before the view is created or after it is destroyed.
 */
package kotlinx.android.synthetic.main.comment_reply_fragment

import android.support.v4.app.Fragment
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.pritenor.video.R

val Fragment.videoCommentWriteReplyBig: EditText get() = view!!.findViewById(R.id.videoCommentWriteReplyBig)
val Fragment.videoCommentBottomWriteSmall: View get() = view!!.findViewById(R.id.videoCommentBottomWriteSmall)
val Fragment.videoCommentBottomWriteBig: View get() = view!!.findViewById(R.id.videoCommentBottomWriteBig)
val Fragment.videoCommentBottomBack: View get() = view!!.findViewById(R.id.videoCommentBottomBack)
val Fragment.videoCommentPublic: View get() = view!!.findViewById(R.id.videoCommentPublic)
val Fragment.commentReplyTitle: TextView get() = view!!.findViewById(R.id.commentReplyTitle)
