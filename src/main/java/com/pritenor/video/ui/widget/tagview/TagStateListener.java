package com.pritenor.video.ui.widget.tagview;

public interface TagStateListener {

    /**
     * The count callback receives how many tags are selected; the other two receive the position
     * of the tag that was selected or unselected.
     */
    void onSelectedCountChanged(int count);

    void onTagSelected(int position);

    void onTagUnselected(int position);
}
