/*
 * Picks the layout-resizing strategy when resize is true, otherwise the scaling one.
 */
package com.pritenor.video.ui.widget.draggableview

import android.view.View

class TransformerFactory {
    fun getTransformer(resize: Boolean, view: View, parent: View): Transformer =
            if (resize) ResizeTransformer(view, parent) else ScaleTransformer(view, parent)
}
