package com.pritenor.video.util;

import java.util.Random;

@kotlin.Metadata(
    mv = {1, 1, 9},
    bv = {1, 0, 2},
    k = 2,
    d1 = {"\0\u0010\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\b\n\u0002\b\u0002\u001a\u000e\u0010\u0002\u001a\u00020\u00032\u0006\u0010\u0004\u001a\u00020\u0003\"\u000e\u0010\0\u001a\u00020\u0001X\u0082\u0004\u00a2\u0006\u0002\n\0\u00a8\u0006\u0005"},
    d2 = {"random", "Ljava/util/Random;", "randomInt", "", "n", "app_mivideoEnvOnlineRelease"}
)
public final class RandomKt {
   private static final Random random = new Random(System.currentTimeMillis());

   public static final int randomInt(int n) {
      return random.nextInt(n);
   }
}
