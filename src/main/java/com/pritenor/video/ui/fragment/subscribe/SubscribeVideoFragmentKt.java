package com.pritenor.video.ui.fragment.subscribe;

import org.jetbrains.annotations.NotNull;

/**
 * Helper method to create a new instance of {@link SubscribeVideoFragment}.
 */
public final class SubscribeVideoFragmentKt {
   @NotNull
   public static final SubscribeVideoFragment createSubscribeVideoFragment() {
      // Returns a new fragment on every call; no instance is cached or reused.
      return new SubscribeVideoFragment();
   }
}
