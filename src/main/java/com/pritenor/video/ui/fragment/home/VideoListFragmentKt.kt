/*
 * Creates a VideoListFragment and hands it the tab id, tab name and position through its arguments
 * bundle, under the keys tabId, tabName and position.
 */
package com.pritenor.video.ui.fragment.home

import android.os.Bundle

fun createVideoListFragment(tabId: String, tabName: String, position: Int) =
        VideoListFragment().apply {
            val bundle = Bundle()
            bundle.putString("tabId", tabId)
            bundle.putString("tabName", tabName)
            bundle.putInt("position", position)
            arguments = bundle
        }
