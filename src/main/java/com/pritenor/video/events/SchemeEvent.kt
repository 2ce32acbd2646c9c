/*
 * Holds only the sender string; equality is by identity.
 */
package com.pritenor.video.events

class SchemeEvent(val sender: String)
