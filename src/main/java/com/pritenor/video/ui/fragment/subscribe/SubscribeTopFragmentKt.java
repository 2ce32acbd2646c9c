package com.pritenor.video.ui.fragment.subscribe;

import org.jetbrains.annotations.NotNull;

/**
 * Helper method to create a new instance of {@link SubscribeTopFragment}.
 */
public final class SubscribeTopFragmentKt {
   @NotNull
   public static final SubscribeTopFragment createSubscribeTopFragment() {
      // Returns a new fragment on every call; no instance is cached or reused.
      return new SubscribeTopFragment();
   }
}
