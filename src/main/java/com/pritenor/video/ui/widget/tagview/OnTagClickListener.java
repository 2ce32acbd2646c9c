/*
 * Callback interface receiving a tapped tag together with its list position.
 */
package com.pritenor.video.ui.widget.tagview;

public interface OnTagClickListener {

    void onTagClick(int position, Tag tag);
}
