/*
 * Holds one name string; as a data class, instances with equal names are equal.
 */
package com.pritenor.video.events

data class FragmentCreatedEvents(val fragmentName: String)
