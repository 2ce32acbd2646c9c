/*
 * Has no fields or members; only its class can tell instances apart.
 */
package com.pritenor.video.events

class InlineVideoPageChangeEvents
