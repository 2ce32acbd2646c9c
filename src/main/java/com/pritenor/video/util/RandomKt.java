/*
 * A single Random seeded from the clock; randomInt returns 0 inclusive up to n exclusive.
 */
package com.pritenor.video.util;

import java.util.Random;

public final class RandomKt {
   private static final Random random = new Random(System.currentTimeMillis());

   public static final int randomInt(int n) {
      return random.nextInt(n);
   }
}
