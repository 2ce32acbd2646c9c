package com.pritenor.video.events

/** Asks the content to show the tab host (the home tabs) again. */
class ShowHomeFragment
