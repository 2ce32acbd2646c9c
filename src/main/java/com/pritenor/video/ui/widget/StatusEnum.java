/*
 * Three states that pick which figure the status view draws.
 */
package com.pritenor.video.ui.widget;

/**
 * What a CustomStatusView draws: the spinning arc, the tick or the cross.
 */
public enum StatusEnum {
    Loading, LoadSuccess, LoadFailure
}
