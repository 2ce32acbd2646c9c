/*
 * A field-less class; instances differ only in identity.
 */
package com.pritenor.video.events

class VideoItemClickEvent
