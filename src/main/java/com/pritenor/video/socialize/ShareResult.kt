package com.pritenor.video.socialize

import com.pritenor.video.socialize.share.ShareInfo

/**
 * A share that went through, with what was shared.
 */
class ShareResult(val shareInfo: ShareInfo?)
