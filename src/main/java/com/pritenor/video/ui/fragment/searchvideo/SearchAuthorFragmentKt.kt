package com.pritenor.video.ui.fragment.searchvideo

/**
 * Sets q directly; it must be set before the fragment's view is created.
 */
fun createSearchAuthorFragment(q: String): SearchAuthorFragment {
    val fragment = SearchAuthorFragment()
    fragment.q = q
    return fragment
}
