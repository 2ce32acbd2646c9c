package com.pritenor.video.events

/**
 * The detail page may now start the next video it held back while the share sheet or the
 * keyboard was showing.
 */
class NotifyAutoPlayEvent
