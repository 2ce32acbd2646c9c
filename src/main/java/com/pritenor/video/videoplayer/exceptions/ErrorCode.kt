/*
 * Defines the failure kinds together with their message strings. It also holds a mapper that turns
 * MediaPlayer's two error numbers into one kind, and the exception that carries a kind plus the
 * raw numbers.
 */
package com.pritenor.video.videoplayer.exceptions

import android.media.MediaPlayer
import com.pritenor.video.R

/**
 * Why a video could not be played, with the message the player's error view shows.
 */
enum class ErrorCode(val messageRes: Int) {
    NETWORK(R.string.player_error_network),
    TIMEOUT(R.string.player_error_timeout),
    SOURCE(R.string.player_error_source),
    UNSUPPORTED(R.string.player_error_unsupported),
    SERVER_DIED(R.string.player_error_server_died),
    NO_URL(R.string.player_error_no_url),
    UNKNOWN(R.string.player_error_unknown)
}

/**
 * Maps MediaPlayer's error (what, extra) pair to an [ErrorCode].
 */
object MediaPlayerErrorCodeMapper : ErrorCodeMapper {
    /**
     * Order matters: server death wins whatever extra is, then extra's specific causes are
     * checked, then the progressive-playback case. For example, (MEDIA_ERROR_UNKNOWN,
     * MEDIA_ERROR_IO) maps to NETWORK, and any unmatched pair maps to UNKNOWN.
     */
    override fun map(what: Int, extra: Int): ErrorCode = when {
        what == MediaPlayer.MEDIA_ERROR_SERVER_DIED -> ErrorCode.SERVER_DIED
        extra == MediaPlayer.MEDIA_ERROR_TIMED_OUT -> ErrorCode.TIMEOUT
        extra == MediaPlayer.MEDIA_ERROR_IO -> ErrorCode.NETWORK
        extra == MediaPlayer.MEDIA_ERROR_MALFORMED -> ErrorCode.SOURCE
        extra == MediaPlayer.MEDIA_ERROR_UNSUPPORTED -> ErrorCode.UNSUPPORTED
        what == MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK -> ErrorCode.UNSUPPORTED
        else -> ErrorCode.UNKNOWN
    }
}

/** What the player's listeners get in onError. */
class PlayerErrorException(val code: ErrorCode, val what: Int = 0, val extra: Int = 0)
    : Exception("player error $code (what=$what, extra=$extra)")
