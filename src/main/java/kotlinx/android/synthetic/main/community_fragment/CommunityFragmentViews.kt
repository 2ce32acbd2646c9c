/*
 * Each read looks the id up in the fragment's current root and casts it to the declared type, so
 * the layout element must be that class or a subclass. view!! throws NullPointerException before
 * onCreateView has given a view or after it is destroyed, such as in a late callback. Nothing is
 * cached, so code holding a result keeps a view that may no longer be shown.
 */
package kotlinx.android.synthetic.main.community_fragment

import android.support.v4.app.Fragment
import android.support.design.widget.AppBarLayout
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.pritenor.video.ui.widget.SubscribeView
import com.pritenor.video.R

// The views of layout community_fragment that its fragment uses, by id.
val Fragment.viewPager: ViewPager get() = view!!.findViewById(R.id.viewPager)
val Fragment.appbarLayout: AppBarLayout get() = view!!.findViewById(R.id.appbarLayout)
/**
 * Typed as plain View, like the other View-typed ids here, so only View methods are reachable
 * without a cast.
 */
val Fragment.newTabLayout: View get() = view!!.findViewById(R.id.newTabLayout)
val Fragment.topTabLayout: View get() = view!!.findViewById(R.id.topTabLayout)
val Fragment.newTextView: TextView get() = view!!.findViewById(R.id.newTextView)
val Fragment.newUnderlineView: View get() = view!!.findViewById(R.id.newUnderlineView)
val Fragment.topTextView: TextView get() = view!!.findViewById(R.id.topTextView)
val Fragment.topUnderlineView: View get() = view!!.findViewById(R.id.topUnderlineView)
val Fragment.subscribeShareLayout: View get() = view!!.findViewById(R.id.subscribeShareLayout)
val Fragment.titleText: TextView get() = view!!.findViewById(R.id.titleText)
/**
 * The generic findViewById takes its target type from the declared type, so this read casts to
 * SubscribeView.
 */
val Fragment.subscribeAuthorImage: SubscribeView get() = view!!.findViewById(R.id.subscribeAuthorImage)
val Fragment.subscribeAuthorImage2: SubscribeView get() = view!!.findViewById(R.id.subscribeAuthorImage2)
val Fragment.communityTopContainer: View get() = view!!.findViewById(R.id.communityTopContainer)
val Fragment.communityBackImage: View get() = view!!.findViewById(R.id.communityBackImage)
val Fragment.communityName: TextView get() = view!!.findViewById(R.id.communityName)
val Fragment.communityFrom: TextView get() = view!!.findViewById(R.id.communityFrom)
val Fragment.communityFromLayout: View get() = view!!.findViewById(R.id.communityFromLayout)
val Fragment.communityIcon: ImageView get() = view!!.findViewById(R.id.communityIcon)
val Fragment.videoCountText: TextView get() = view!!.findViewById(R.id.videoCountText)
val Fragment.subCountText: TextView get() = view!!.findViewById(R.id.subCountText)
