package com.pritenor.video.ui.fragment.draggablevideo;

import org.jetbrains.annotations.NotNull;

/**
 * Helper method to create a new instance of {@link DraggablePanelFragment}.
 */
public final class DraggablePanelFragmentKt {
   @NotNull
   public static final DraggablePanelFragment createDraggablePanelFragment() {
      // Returns a new fragment on every call; no instance is cached or reused.
      return new DraggablePanelFragment();
   }
}
