package com.pritenor.video.events

/**
 * The tab [tabId] became the one shown; [sender] names who says so.
 */
class TabChangeEvent(val sender: String, val tabId: String)
