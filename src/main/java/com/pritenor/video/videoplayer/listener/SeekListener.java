/*
 * Seek callbacks: one at the start, one for each progress change with its source, and one at the
 * end.
 */
package com.pritenor.video.videoplayer.listener;

public interface SeekListener {
   void onSeekStart();

   void onSeekEnd();

   void onSeeking(int progress, boolean fromUser);
}
