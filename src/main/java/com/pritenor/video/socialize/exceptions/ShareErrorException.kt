package com.pritenor.video.socialize.exceptions

import com.pritenor.video.socialize.share.ShareInfo

/**
 * The platform could not share; errorInfo is what was to be shared.
 */
class ShareErrorException(val errorInfo: ShareInfo?, message: String?) : Exception(message)
