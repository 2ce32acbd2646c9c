/*
 * Callbacks an ad row makes with its index, so the list's owner can update or drop that row.
 */
package com.pritenor.video.ui.adapter.videosmall

/**
 * Told by an ad row of the detail list that its ad changed, was removed, or was closed by the user.
 */
interface ItemChangeListener {
    fun onItemRemoved(index: Int)

    fun onItemChanged(index: Int)

    fun onItemClosed(index: Int)
}
