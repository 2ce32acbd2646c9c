/*
 * Field-less marker event with an explicit public no-argument constructor and no data.
 */
package com.pritenor.video.events;

public final class RefreshExposeEvent {
    public RefreshExposeEvent() {
    }
}
