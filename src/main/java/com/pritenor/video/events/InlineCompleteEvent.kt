/*
 * Carries only the sender string; instances compare by identity, not by content.
 */
package com.pritenor.video.events

class InlineCompleteEvent(val sender: String)
