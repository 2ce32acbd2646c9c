package com.pritenor.video.events

/**
 * The share sheet opened over the maximized video panel; [sender] names who posts it.
 */
class ShowDraggablePanelEvent(val sender: String)
