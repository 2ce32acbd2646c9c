package com.pritenor.video.events

/**
 * The share sheet over the maximized video panel closed; [sender] names who posts it.
 */
class HideDraggablePanelEvent(val sender: String)
