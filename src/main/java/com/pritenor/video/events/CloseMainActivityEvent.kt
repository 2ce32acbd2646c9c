/*
 * Holds a sender string; as a plain class, distinct instances never compare equal.
 */
package com.pritenor.video.events

class CloseMainActivityEvent (val sender: String)
