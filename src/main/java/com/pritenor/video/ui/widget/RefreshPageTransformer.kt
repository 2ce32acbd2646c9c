/*
 * Alpha falls linearly with the offset, capped at one page: position 0 gives 1, ±0.5 gives 0.75,
 * and ±1 or beyond stays at 0.5; pages without the id are left untouched.
 */
package com.pritenor.video.ui.widget

import android.support.v4.view.ViewPager
import android.view.View

/**
 * While the pages of the home feed are swiped, the refresh list of each page fades with its
 * distance from the centre, down to half at one page away.
 */
class RefreshPageTransformer(private val refreshLayoutId: Int) : ViewPager.PageTransformer {
    override fun transformPage(page: View, position: Float) {
        page.findViewById<View>(refreshLayoutId)?.alpha = 1f - Math.min(1f, Math.abs(position)) / 2f
    }
}
