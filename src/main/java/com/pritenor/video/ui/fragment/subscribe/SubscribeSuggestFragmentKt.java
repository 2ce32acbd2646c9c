package com.pritenor.video.ui.fragment.subscribe;

import org.jetbrains.annotations.NotNull;

/**
 * Helper method to create a new instance of {@link SubscribeSuggestFragment}.
 */
public final class SubscribeSuggestFragmentKt {
   @NotNull
   public static final SubscribeSuggestFragment createSubscribeSuggestFragment() {
      // Returns a new fragment on every call; no instance is cached or reused.
      return new SubscribeSuggestFragment();
   }
}
