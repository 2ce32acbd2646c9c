/*
 * Type token that lets Kodein resolve the CommentRepository binding for the comment view holder.
 */
package com.pritenor.video.ui.adapter.news

import com.github.salomonbrys.kodein.TypeReference
import com.pritenor.video.data.repositories.CommentRepository

internal class CommentRepositoryTypeRef : TypeReference<CommentRepository>()
