package com.pritenor.video.ui.fragment.news;

import org.jetbrains.annotations.NotNull;

/**
 * Helper method to create a new instance of {@link NewsCommentFragment}.
 */
public final class NewsCommentFragmentKt {
   @NotNull
   public static final NewsCommentFragment createNewsCommentFragment() {
      // Returns a new fragment on every call; no instance is cached or reused.
      return new NewsCommentFragment();
   }
}
