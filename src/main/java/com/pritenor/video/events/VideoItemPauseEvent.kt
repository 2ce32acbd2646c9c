/*
 * Carries no data; an instance says only what its class says.
 */
package com.pritenor.video.events

class VideoItemPauseEvent
