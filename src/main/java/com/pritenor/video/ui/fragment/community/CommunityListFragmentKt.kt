/*
 * Builds a CommunityListFragment with the author as a Parcelable under "author" and the title
 * under "title", the keys its onViewCreated reads back.
 */
package com.pritenor.video.ui.fragment.community

import android.os.Bundle
import com.pritenor.video.data.models.jsondata.common.CommonAuthor

fun createCommunityListFragment(title: String, author: CommonAuthor): CommunityListFragment {
    val fragment = CommunityListFragment()
    val arguments = Bundle()
    arguments.putParcelable("author", author)
    arguments.putString("title", title)
    fragment.arguments = arguments
    return fragment
}
