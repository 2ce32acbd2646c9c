package com.pritenor.video.ui.fragment.subscribe;

import org.jetbrains.annotations.NotNull;

/**
 * Helper method to create a new instance of {@link SubscribeMyFragment}.
 */
public final class SubscribeMyFragmentKt {
   @NotNull
   public static final SubscribeMyFragment createSubscribeMyFragment() {
      // Returns a new fragment on every call; no instance is cached or reused.
      return new SubscribeMyFragment();
   }
}
