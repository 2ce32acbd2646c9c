package com.pritenor.video.socialize.exceptions

import com.pritenor.video.socialize.share.ShareInfo

/**
 * The user left the platform without sharing.
 */
class ShareCancelException(val shareInfo: ShareInfo?) : Exception("share cancelled")
