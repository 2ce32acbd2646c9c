package com.pritenor.video.data.models.jsondata.common

/**
 * The "times" block every response carries next to "data". No caller reads it.
 */
class CommonTimes
