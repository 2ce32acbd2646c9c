package com.pritenor.video.events

/**
 * The video panel covers the content ([isShowing], maximized) or leaves it free (minimized, closed).
 */
class DragViewStateEvent(val isShowing: Boolean)
