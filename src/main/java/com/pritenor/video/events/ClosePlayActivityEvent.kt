/*
 * Holds a sender string; without data class, equality is by instance identity only.
 */
package com.pritenor.video.events

class ClosePlayActivityEvent (val sender: String)
