/*
 * A field-less type; an instance tells nothing beyond its class.
 */
package com.pritenor.video.events

class InlineVideoDislikeEvent
