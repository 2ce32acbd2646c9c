/*
 * Has no fields, so an instance says nothing beyond its class.
 */
package com.pritenor.video.events

class InlineMiniEvent
