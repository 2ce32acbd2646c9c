package com.pritenor.video.ui.fragment.news;

import org.jetbrains.annotations.NotNull;

/**
 * Helper method to create a new instance of {@link NewsFragment}.
 */
public final class NewsFragmentKt {
   @NotNull
   public static final NewsFragment createNewsFragment() {
      // Returns a new fragment on every call; no instance is cached or reused.
      return new NewsFragment();
   }
}
