/*
 * Carries a state code, one of the eight constants below, together with the close-direction flag;
 * both are fixed at construction.
 */
package com.pritenor.video.ui.widget.draggableview

/**
 * One state change of the DraggablePanel; [next] is true when it was closed to the left.
 */
class DraggableStatus(val status: Int, val next: Boolean) {
    companion object {
        const val SHOWN = 0
        const val MAXIMIZED = 1
        const val MINIMIZED = 2
        const val CLOSED = 3
        const val CLOSE_CLICKED = 4
        const val SETTLED_MAXIMIZED = 5
        const val SETTLED_MINIMIZED = 6
        const val SETTLED_MIDDLE = 7
    }
}
