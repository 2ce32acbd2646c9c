package com.pritenor.video.ui.fragment.searchvideo

import android.os.Bundle

/**
 * Passes q in the arguments, which the fragment keeps when the system recreates it.
 */
fun createSearchAuthorFragment(q: String): SearchAuthorFragment {
    val fragment = SearchAuthorFragment()
    fragment.arguments = Bundle().apply { putString("q", q) }
    return fragment
}
