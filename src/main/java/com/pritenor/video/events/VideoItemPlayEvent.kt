/*
 * A field-less type whose instances hold nothing beyond the class.
 */
package com.pritenor.video.events

class VideoItemPlayEvent
