/*
 * Wraps one CommonAuthor; the generated equals and hashCode compare only that author.
 */
package com.pritenor.video.events

import com.pritenor.video.data.models.jsondata.common.CommonAuthor

data class ClickToCommunityEvent (val author:CommonAuthor)
