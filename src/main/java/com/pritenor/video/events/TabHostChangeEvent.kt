/*
 * No fields or members; an instance is known only by its class.
 */
package com.pritenor.video.events

class TabHostChangeEvent
