package com.pritenor.video.ui.fragment.subscribe;

import org.jetbrains.annotations.NotNull;

/**
 * Helper method to create a new instance of {@link SubscribeManagerFragment}.
 */
public final class SubscribeManagerFragmentKt {
   @NotNull
   public static final SubscribeManagerFragment createSubscribeManagerFragment() {
      // Returns a new fragment on every call; no instance is cached or reused.
      return new SubscribeManagerFragment();
   }
}
