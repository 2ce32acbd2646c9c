package com.pritenor.video.ui.widget.tagview;

public interface TagStateListener {

    /**
     * Selection callbacks receive an int; deletion receives the removed position.
     */
    void onTagSelected(int tag);

    void onTagUnselected(int tag);

    void onTagDeleted(int pos);
}
