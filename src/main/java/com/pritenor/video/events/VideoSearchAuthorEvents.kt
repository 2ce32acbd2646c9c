package com.pritenor.video.events

/** The author row of the search results was tapped: list the matching authors. */
class VideoSearchAuthorEvents
