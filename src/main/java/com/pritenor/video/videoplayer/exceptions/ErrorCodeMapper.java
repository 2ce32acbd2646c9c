package com.pritenor.video.videoplayer.exceptions;

import org.jetbrains.annotations.NotNull;

@kotlin.Metadata(
    mv = {1, 1, 9},
    bv = {1, 0, 2},
    k = 1,
    d1 = {"\0\u0018\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\b\n\u0002\b\u0002\bf\u0018\u00002\u00020\u0001J\u0018\u0010\u0002\u001a\u00020\u00032\u0006\u0010\u0004\u001a\u00020\u00052\u0006\u0010\u0006\u001a\u00020\u0005H&\u00a8\u0006\u0007"},
    d2 = {"Lcom/pritenor/video/videoplayer/exceptions/ErrorCodeMapper;", "", "map", "Lcom/pritenor/video/videoplayer/exceptions/ErrorCode;", "what", "", "extra", "app_mivideoEnvOnlineRelease"}
)
public interface ErrorCodeMapper {
   @NotNull
   ErrorCode map(int what, int extra);
}
