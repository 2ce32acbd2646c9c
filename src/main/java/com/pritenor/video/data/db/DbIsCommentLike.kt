package com.pritenor.video.data.db

import com.sabres.SabresObject
import com.sabres.SabresQuery

/**
 * One row pairs a comment id with a user id under the companion's column keys.
 */
class DbIsCommentLike : SabresObject() {
    companion object {
        val COMMENT_ID = "comment_id"
        val USER_ID = "user_id"

        val query: SabresQuery<DbIsCommentLike>
            get() = SabresQuery.getQuery(DbIsCommentLike::class.java)

    }


    fun setCommentId(commentId: String) {
        put(COMMENT_ID, commentId)
    }

    // Reads the stored value but does not return it.
    fun getCommentId() {
        getString(COMMENT_ID)
    }

    fun setUserId(userId: String) {
        put(USER_ID, userId)
    }

    // Reads the stored value but does not return it.
    fun getUserId() {
        getString(USER_ID)
    }

}
