package com.pritenor.video.ui.fragment.subscribe;

import org.jetbrains.annotations.NotNull;

/**
 * Helper method to create a new instance of {@link SubscribeFragment}.
 */
public final class SubscribeFragmentKt {
   @NotNull
   public static final SubscribeFragment createSubscribeFragment() {
      // Returns a new fragment on every call; no instance is cached or reused.
      return new SubscribeFragment();
   }
}
