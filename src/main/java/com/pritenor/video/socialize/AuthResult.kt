package com.pritenor.video.socialize

/**
 * A third-party authorization: the platform's user id and access token (QQ, Weibo), or an
 * authorization code (WeChat). What the platform doesn't give stays empty.
 */
data class AuthResult(val uid: String = "",
                      val token: String = "",
                      val code: String = "")
