package com.pritenor.video.events

/** Scroll the subscription feed to the top and reload it. */
class SubscribeVideoScrollEvents
