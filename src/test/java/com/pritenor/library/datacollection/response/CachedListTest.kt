/*
 * Checks CachedList, whose items sit in a cache keyed by position. A small subclass seeds
 * positions directly. The tests cover these cases: removal shifting later keys down, removal
 * matching by identity, negative positions, a change flag that reports eviction once, and
 * observers that stop hearing after they unregister.
 */
package com.pritenor.library.datacollection.response

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CachedListTest {

    /**
     * Seeds positions 0 to n-1 straight into the cache, bypassing the list's own insertion, and
     * exposes the cached keys in ascending order.
     */
    private class Items(vararg items: String) : CachedList<String>(128) {
        init {
            items.forEachIndexed { i, item -> cache.put(i, item) }
        }

        fun keys() = cache.snapshot().keys.sorted()
    }

    @Test
    fun removingAPositionShiftsTheLaterOnesDown() {
        val list = Items("a", "b", "c")
        // Removing position 1 of a, b, c returns b and moves c from key 2 to key 1, leaving keys 0
        // and 1 and nothing at 2.
        assertEquals("b", list.removeAt(1))
        assertEquals(listOf(0, 1), list.keys())
        assertEquals("c", list[1])
        assertNull(list[2])
    }

    @Test
    fun removingAnItemMatchesByReference() {
        // new String gives a b that equals "b" but is a separate object, so only remove with that
        // very object succeeds; a null never matches.
        val b = String(charArrayOf('b'))
        val list = Items("a", b, "c")
        assertFalse(list.remove(String(charArrayOf('b'))))
        assertTrue(list.remove(b))
        assertEquals(2, list.size)
        assertFalse(list.remove(null as String?))
    }

    @Test(expected = IllegalArgumentException::class)
    fun aNegativePositionIsRefused() {
        // A negative index throws IllegalArgumentException, unlike a missing position, which reads
        // as null.
        Items("a")[-1]
    }

    @Test
    fun evictionIsReportedOnce() {
        val list = Items("a")
        // consumeChanged reports a change since its last call and clears the flag: false before
        // anything, true once after evictAll, then false again.
        assertFalse(list.consumeChanged())
        list.evictAll()
        assertTrue(list.consumeChanged())
        assertFalse(list.consumeChanged())
        // evictAll also brings the size to zero and drops position 0 from the cache.
        assertEquals(0, list.size)
        assertFalse(list.isCached(0))
    }

    @Test
    fun observersHearChangesUntilTheyUnregister() {
        val list = Items("a")
        val heard = mutableListOf<String>()
        val observer = object : DataObserver {
            override fun onInvalidated() {
                heard.add("invalidated")
            }

            override fun onChanged(start: Int, end: Int) {
                heard.add("changed $start $end")
            }
        }
        list.registerObserver(observer)
        // notifyChanged passes start and end through unchanged; after unregisterObserver the
        // second invalidation reaches no one, so only two entries are heard.
        list.notifyChanged(2, 5)
        list.notifyInvalidated()
        list.unregisterObserver(observer)
        list.notifyInvalidated()
        assertEquals(listOf("changed 2 5", "invalidated"), heard)
    }
}
