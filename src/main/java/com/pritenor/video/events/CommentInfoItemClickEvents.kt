/*
 * Wraps one CommentSubInfo; generated equals, hashCode and copy all use it.
 */
package com.pritenor.video.events

import com.pritenor.video.data.models.jsondata.CommentSubInfo

data class CommentInfoItemClickEvents(val commentSubItem:CommentSubInfo)
