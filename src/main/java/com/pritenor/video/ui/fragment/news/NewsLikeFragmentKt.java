package com.pritenor.video.ui.fragment.news;

import org.jetbrains.annotations.NotNull;

/**
 * Helper method to create a new instance of {@link NewsLikeFragment}.
 */
public final class NewsLikeFragmentKt {
   @NotNull
   public static final NewsLikeFragment createNewsLikeFragment() {
      // Returns a new fragment on every call; no instance is cached or reused.
      return new NewsLikeFragment();
   }
}
