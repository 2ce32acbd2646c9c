/*
 * Has no fields, so an instance carries nothing but its type.
 */
package com.pritenor.video.events

class VideoItemAddEvent
