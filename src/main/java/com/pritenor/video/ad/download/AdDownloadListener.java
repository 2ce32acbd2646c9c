/*
 * Receives the dialog's left and right clicks with the button mode.
 */
package com.pritenor.video.ad.download;

public interface AdDownloadListener {
    void onLeftClick(int mode);
    void onRightClick(int mode);
}
