/*
 * Builds a SearchFragment whose arguments hold the search text under
 * SearchFragment.ARG_SEARCH_KEY.
 */
package com.pritenor.video.ui.fragment.searchvideo

import android.os.Bundle

fun makeSearchFragment(searchText: String): SearchFragment {
    return SearchFragment().apply {
        val bundle = Bundle()
        bundle.putString(SearchFragment.ARG_SEARCH_KEY,searchText)
        arguments = bundle
    }
}
