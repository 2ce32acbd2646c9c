/*
 * Each read finds the view anew in the fragment's root and casts it to the declared type; view!!
 * throws NullPointerException when read before the view exists or after it is destroyed.
 */
package kotlinx.android.synthetic.main.subscribe_manager_fragment

import android.support.v4.app.Fragment
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.view.View
import com.pritenor.video.ui.widget.SimpleTitleBar
import com.pritenor.video.R

// The views of layout subscribe_manager_fragment that its fragment uses, by id.
val Fragment.viewPager: ViewPager get() = view!!.findViewById(R.id.viewPager)
val Fragment.newsTabLayout: TabLayout get() = view!!.findViewById(R.id.newsTabLayout)
val Fragment.simpleTitleBar: SimpleTitleBar get() = view!!.findViewById(R.id.simpleTitleBar)
val Fragment.subscribeManagerSearch: View get() = view!!.findViewById(R.id.subscribeManagerSearch)
