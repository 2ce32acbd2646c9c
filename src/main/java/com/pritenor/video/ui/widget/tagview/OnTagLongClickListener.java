/*
 * Callback interface receiving a long-pressed tag together with its list position.
 */
package com.pritenor.video.ui.widget.tagview;

public interface OnTagLongClickListener {

    void onTagLongClick(int position, Tag tag);
}
