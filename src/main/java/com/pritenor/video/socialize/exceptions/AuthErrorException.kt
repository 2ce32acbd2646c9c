package com.pritenor.video.socialize.exceptions

/**
 * The platform gave no authorization (an error, a cancel, or an answer without it); the message
 * says why, for the user.
 */
class AuthErrorException(message: String?) : Exception(message)
