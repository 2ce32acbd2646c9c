package com.pritenor.video.service

/**
 * The unread message counts PollingService publishes: replies, likes, and both together.
 */
data class NewsCountInfo(val commentCount: Int, val likeCount: Int, val count: Int)
