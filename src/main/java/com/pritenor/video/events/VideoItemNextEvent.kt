/*
 * Empty class: no fields and no methods, just a type.
 */
package com.pritenor.video.events

class VideoItemNextEvent
