/*
 * Callbacks for the panel; the flag passed to onClosed tells which side the view was closed to, as
 * DraggableStatus records it.
 */
package com.pritenor.video.ui.widget.draggableview.listener

/**
 * Told what the DraggablePanel's drag view did: started to maximize or minimize, settled, closed.
 */
interface DraggableListener {
    fun onCloseClicked()

    fun onClosed(next: Boolean)

    fun onMaximized()

    fun onMinimized()

    fun onSettledMaximized()

    fun onSettledMinimized()

    fun onSettledMiddle()
}
