/*
 * Holds a favourite count and a favourited flag as plain mutable fields that the two setters
 * simply overwrite.
 */
package com.pritenor.video.ui.widget

/**
 * A video's favourite count and whether the user has favourited it, as CollectImageView reports them.
 */
class CollectResult {
    var count = 0
    var love = false

    fun setLoveCount(count: Int) {
        this.count = count
    }

    fun setCollected(love: Boolean) {
        this.love = love
    }
}
