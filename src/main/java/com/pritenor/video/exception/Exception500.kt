package com.pritenor.video.exception

/**
 * The backend answered with a 5xx status.
 */
class Exception500 : Exception("500")
