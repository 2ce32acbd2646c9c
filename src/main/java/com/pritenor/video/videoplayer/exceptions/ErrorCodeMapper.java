/*
 * Turns a pair of integer error values into an ErrorCode that is never null.
 */
package com.pritenor.video.videoplayer.exceptions;

import org.jetbrains.annotations.NotNull;

public interface ErrorCodeMapper {
   @NotNull
   ErrorCode map(int what, int extra);
}
