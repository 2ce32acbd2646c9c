package com.pritenor.video.socialize.exceptions

import com.pritenor.video.socialize.share.ShareInfo

/**
 * The platform could not share; shareInfo is what was to be shared.
 */
class ShareErrorException(val shareInfo: ShareInfo?, message: String?) : Exception(message)
