/*
 * A class with no fields; its type is all it carries.
 */
package com.pritenor.video.events

class ScrollRecyclerViewEvent
