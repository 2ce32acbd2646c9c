/*
 * Tests the comment features against the test backend. It covers how a video's comments are paged
 * with hot ones first, how a comment and a reply are posted by two signed-in users and read back
 * through the comment and news repositories, and how a comment is liked only once. Each test
 * switches identity with signInAs before the calls that need it, so the order of sign-ins decides
 * whose counts and news lists the later queries see. Results are awaited in place, and settle runs
 * where a later read must see an earlier write.
 */
package com.pritenor.video.data

import com.pritenor.video.AppTest
import android.os.Looper
import com.github.salomonbrys.kodein.instance
import com.pritenor.library.datacollection.datamodule.network.NetworkDataRepository
import com.pritenor.library.datacollection.response.DataObserver
import com.pritenor.video.await
import com.pritenor.video.data.api.APIUrl
import com.pritenor.video.data.collections.VideoCommentCollection
import com.pritenor.video.data.models.jsondata.CommentPageData
import com.pritenor.video.data.repositories.BusinessRepository
import com.pritenor.video.data.repositories.CommentRepository
import com.pritenor.video.data.repositories.NewsRepository
import com.pritenor.video.settle
import com.pritenor.video.signInAs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class CommunityDataTest : AppTest() {
    /**
     * A getter rather than a stored value, so each use asks Kodein again, after the test's app has
     * been set up.
     */
    private val comments get() = app.kodein.instance<CommentRepository>()

    @Test
    fun commentsComePagedWithTheHotOnesFirst() {
        val collection = VideoCommentCollection<CommentPageData>(
                NetworkDataRepository(app, APIUrl.VIDEO_COMMON_LIST_API_URL, mutableMapOf("vid" to "v02")))
        // Item counts from the observer's first notification: onInvalidated records the
        // collection's whole size and onChanged the number of changed items.
        val changes = mutableListOf<Int>()
        collection.registerObserver(object : DataObserver {
            // The first page sets the list's size (hot comments, then all): the whole list changes.
            override fun onInvalidated() {
                changes.add(collection.size)
            }
            override fun onChanged(start: Int, count: Int) {
                changes.add(count)
            }
        })
        collection.onLoadPosition(0)
        val total = collection.observeUpdate().await()
        // Observer callbacks run on the main looper, so it is idled until the first one arrives;
        // changes[0] then bounds the first page.
        while (changes.isEmpty()) shadowOf(Looper.getMainLooper()).idle()
        // The first page's items are read by index from 0 up to the recorded count.
        val firstPage = (0 until changes[0]).map { collection[it] }
        val hot = firstPage.takeWhile { it.is_hot }
        assertTrue(hot.isNotEmpty())
        // Hot comments lead the page, ordered by like_num from high to low.
        assertEquals(hot.map { it.like_num }.sortedDescending(), hot.map { it.like_num })
        // The awaited total counts only the non-hot comments, so the size is hot plus total: 3 hot
        // and a total of 10 give 13.
        assertEquals(total, firstPage.count { !it.is_hot })
        assertEquals(hot.size + total, collection.size)
    }

    @Test
    fun aCommentAndAReplyArePostedAndReadBack() {
        signInAs(backend, "lin")
        val business = app.kodein.instance<BusinessRepository>()
        // The comment count before posting; after a real post and a blank one it must have grown
        // by exactly one.
        val before = business.getVideoInfo("v20").await().data!!.video!!.comment_count
        val posted = comments.postVideoComment("第一次来", "v20").await().data!!
        assertEquals("林一", posted.uname)
        // A comment of only spaces comes back with no data, and is not counted.
        assertNull(comments.postVideoComment("   ", "v20").await().data)
        assertEquals(before + 1, business.getVideoInfo("v20").await().data!!.video!!.comment_count)

        signInAs(backend, "zhao")
        // A second user replies to the first user's comment; to_uid names that comment's author.
        val reply = comments.postCommentReply("欢迎", "v20", posted.id, null).await().data!!
        assertEquals("u_lin", reply.to_uid)
        // The reply is listed under the comment it answers.
        val thread = comments.loadCommentSubList(1, 10, posted.id).await().data!!.page_data
        assertEquals(listOf("欢迎"), thread.map { it.content })

        signInAs(backend, "lin")
        // Back as the comment's author, the news list holds one reply together with the comment it
        // answers; total_count is a string.
        val replies = app.kodein.instance<NewsRepository>().loadNewsCommentList(1, 10).await().data
        assertEquals("1", replies.total_count)
        assertEquals("欢迎", replies.data[0].data.content)
        assertEquals("第一次来", replies.data[0].data.comment.content)
    }

    @Test
    fun aCommentIsLikedOnceAndItsAuthorHearsOfIt() {
        val liker = signInAs(backend, "zhou")
        assertFalse(comments.isCommentLiked(liker, "c001").await())
        // The first like returns true and a second one false, so a user likes a comment at most
        // once; settle lets the first like be stored before it is checked.
        assertTrue(comments.likeComment(liker, "c001", "u_zhao").await())
        settle()
        assertTrue(comments.isCommentLiked(liker, "c001").await())
        assertFalse(comments.likeComment(liker, "c001", "u_zhao").await())

        signInAs(backend, "zhao")
        // As the liked comment's author, the counts are strings: one like and no comment, and the
        // news comment list stays empty.
        val count = app.kodein.instance<BusinessRepository>().getNewsCount().await().data
        assertEquals("1", count.like_count)
        assertEquals("0", count.comment_count)
        val likes = app.kodein.instance<NewsRepository>().loadNewsLikeList(1, 10).await().data.data
        assertEquals("周四", likes[0].data.user.uname)
        assertEquals(0, app.kodein.instance<NewsRepository>().loadNewsCommentList(1, 10).await().data.data.size)
    }
}
