package com.pritenor.video.ui.fragment.home;

import org.jetbrains.annotations.NotNull;

/**
 * Helper method to create a new instance of {@link HomeFragment}.
 */
public final class HomeFragmentKt {
   @NotNull
   public static final HomeFragment createHomeFragment() {
      // Returns a new fragment on every call; no instance is cached or reused.
      return new HomeFragment();
   }
}
