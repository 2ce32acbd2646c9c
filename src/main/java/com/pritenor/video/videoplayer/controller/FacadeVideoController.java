/*
 * Empty marker interface for video controllers; it declares no methods.
 */
package com.pritenor.video.videoplayer.controller;

public interface FacadeVideoController {
}
