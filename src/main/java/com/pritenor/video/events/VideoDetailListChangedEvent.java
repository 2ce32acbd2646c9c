/*
 * Field-less marker event whose type alone signals the change, carrying no payload.
 */
package com.pritenor.video.events;

public final class VideoDetailListChangedEvent {

}
