package com.pritenor.video.videoplayer.listener;

@kotlin.Metadata(
    mv = {1, 1, 9},
    bv = {1, 0, 2},
    k = 1,
    d1 = {"\0\u001e\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0010\u0002\n\u0002\b\u0003\n\u0002\u0010\b\n\0\n\u0002\u0010\u000b\n\0\bf\u0018\u00002\u00020\u0001J\b\u0010\u0002\u001a\u00020\u0003H&J\b\u0010\u0004\u001a\u00020\u0003H&J\u0018\u0010\u0005\u001a\u00020\u00032\u0006\u0010\u0006\u001a\u00020\u00072\u0006\u0010\b\u001a\u00020\tH&\u00a8\u0006\n"},
    d2 = {"Lcom/pritenor/video/videoplayer/listener/SeekListener;", "", "onSeekEnd", "", "onSeekStart", "onSeeking", "progress", "", "fromUser", "", "app_mivideoEnvOnlineRelease"}
)
public interface SeekListener {
   void onSeekStart();

   void onSeekEnd();

   void onSeeking(int progress, boolean fromUser);
}
