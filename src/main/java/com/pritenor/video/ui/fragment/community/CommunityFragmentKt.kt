/*
 * Obtains a CommunityFragment through the ARouter "/view/author" route with the author id
 * attached. It then writes the same id into the fragment's arguments Bundle directly, creating the
 * Bundle if navigation left it null.
 */
package com.pritenor.video.ui.fragment.community

import android.os.Bundle
import com.alibaba.android.arouter.launcher.ARouter

fun createCommunityFragment(authorId: String): CommunityFragment {
    val routerPost = ARouter.getInstance().build("/view/author").withString(CommunityFragment.ARG_AUTHOR_ID, authorId)
    val communityFragment = routerPost.navigation() as CommunityFragment
    if (communityFragment.arguments == null) {
        communityFragment.arguments = Bundle()
    }

    communityFragment.arguments?.putString(CommunityFragment.ARG_AUTHOR_ID, authorId)

    return communityFragment
}
