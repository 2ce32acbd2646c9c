/*
 * Tests the signed-in user's subscription and favourite lists. Subscribing moves an author out of
 * the suggestions and into the user's own list, and the subscription feed then holds that author's
 * videos. Unsubscribing empties the list again. Favourites are listed newest first and drop out
 * when removed.
 */
package com.pritenor.video.data

import com.pritenor.video.AppTest
import com.github.salomonbrys.kodein.instance
import com.pritenor.video.await
import com.pritenor.video.data.models.jsondata.common.CommonAuthor
import com.pritenor.video.data.repositories.CollectListRepository
import com.pritenor.video.data.repositories.SubscribeRepository
import com.pritenor.video.data.repositories.VideoRepository
import com.pritenor.video.signInAs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

class UserListsDataTest : AppTest() {

    /**
     * Every test here runs signed in as the same user, before any call that needs an account.
     */
    @Before
    fun start() {
        signInAs(backend, "sun")
    }

    @Test
    fun aSubscribedAuthorIsListedWithTheirVideosUntilUnsubscribed() {
        val subscribe = app.kodein.instance<SubscribeRepository>()
        // Only the author's id is set; it is all that subscribe and unsubscribe are given here.
        val author = CommonAuthor().apply { id = "a3" }
        // The author is suggested only while the user is not subscribed.
        assertTrue(subscribe.loadSuggestList(1, 10).await().data.data.any { it.author.id == "a3" })
        assertTrue(subscribe.subscribe(author).await())
        assertEquals(listOf("a3"), subscribe.loadMyList(1, 10).await().data.page_data.map { it.author.id })
        val feed = subscribe.loadSubscribeVideoList(1, 10).await().data.data.map { it.card_data[0] }
        // The feed holds eight videos, all by this author and each marked subscribed.
        assertEquals(8, feed.size)
        assertTrue(feed.all { it.author.id == "a3" && it.author.subscribed == 1 })
        assertFalse(subscribe.loadSuggestList(1, 10).await().data.data.any { it.author.id == "a3" })
        assertTrue(subscribe.unsubscribe(author).await())
        assertEquals(0, subscribe.loadMyList(1, 10).await().data.page_data.size)
    }

    @Test
    fun aFavouriteIsListedNewestFirstUntilRemoved() {
        val videos = app.kodein.instance<VideoRepository>()
        val favourites = app.kodein.instance<CollectListRepository>()
        assertTrue(videos.loveVideo("v03").await())
        assertTrue(videos.loveVideo("v07").await())
        // The video itself is the first entry of each card's card_data.
        val listed = favourites.loadCollectList(1, 10).await().data.page_data.map { it.card_data[0] }
        // The later favourite comes first, and it is marked loved.
        assertEquals(listOf("v07", "v03"), listed.map { it.video_id })
        assertEquals(1, listed[0].loved)
        // Removing one favourite leaves the other in the list.
        assertTrue(videos.unloveVideo("v07").await())
        assertEquals(listOf("v03"), favourites.loadCollectList(1, 10).await().data.page_data.map { it.card_data[0].video_id })
    }
}
