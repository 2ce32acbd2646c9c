/*
 * An event type with no fields; receivers act on its type alone.
 */
package com.pritenor.video.events

class ClickSearchViewEvent
