package com.pritenor.video.events

/** Subscriptions changed elsewhere: the suggestion lists reload. */
class SubscribeChangeOther
