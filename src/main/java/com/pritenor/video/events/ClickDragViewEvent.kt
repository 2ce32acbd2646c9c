package com.pritenor.video.events

/** The minimised video panel was tapped. */
class ClickDragViewEvent
