/*
 * Builds a new CommentRepository on each call, using the APIClient that Kodein returns through
 * CommentApiTypeToken with no tag.
 */
package com.pritenor.video.data

import com.github.salomonbrys.kodein.Kodein
import com.pritenor.video.data.repositories.CommentRepository

object CommentRepositoryProvider 
    : (Kodein) -> CommentRepository {
    override fun invoke(kodein: Kodein): CommentRepository {
        val apiClient = kodein.kodein.typed
                .instance(CommentApiTypeToken(), null)
        return CommentRepository(apiClient)
    }

}
