/*
 * Holds just the sender string; two separate instances never compare equal.
 */
package com.pritenor.video.events

class InlineStartEvent(val sender: String)
