package com.pritenor.video.data

import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.aa
import com.github.salomonbrys.kodein.ap
import com.pritenor.video.data.api.APIClient
import com.pritenor.video.data.repositories.CommentRepository

/**
 * An object suffices because, unlike the tagged providers, this one needs no constructor state.
 */
object CommentRepositoryProvider 
    : (Kodein) -> CommentRepository {
    override fun invoke(kodein: Kodein): CommentRepository {
        // Only an untagged APIClient is used; any other result type throws ClassCastException.
        val apiClient = (kodein as aa).kodein.a()
                .c((CommentApiTypeToken() as ap), null) as APIClient;
        return CommentRepository(apiClient)
    }

}
