/*
 * Logs in with a third-party authorization code. The code from the socializer's auth result is
 * posted to the account server. The reply is mapped to a profile and passed through the base
 * class's own-token update. Logout is local only.
 */
package com.pritenor.video.account.authenticators

import com.pritenor.library.datacollection.datamodule.network.BaseAPIClient
import com.pritenor.video.account.AccountInfo
import com.pritenor.video.account.AccountUrl
import com.pritenor.video.data.api.APIClient
import com.pritenor.video.socialize.AuthResult
import com.pritenor.video.socialize.Socializer
import rx.Observable

/**
 * 第三方授权码授权登录
 * @property apiClient APIClient
 * @property socializer Socializer
 * @property channel String
 */
class AuthCodeAuthenticator(private val apiClient: APIClient,
                            private val socializer: Socializer,
                            private val channel: String) : BaseUserAuthenticator(apiClient) {

    private fun flatMapAccountInfo(authResult: AuthResult): Observable<AccountInfo> {
        // Only the code is sent here, with no uid or token, unlike the access-token flow.
        val params = mutableMapOf(
                "channel" to channel,
                "code" to authResult.code,
                "kind" to "km")

        return apiClient.doPostRequest(AccountUrl.DOMAIN_ACCOUNT + AccountUrl.PATH_AUTH_CODE_LOGIN,
                    params, BaseAPIClient.MEDIA_TYPE_JSON)
                .map { map -> mapAccessToken(map) }
                .flatMap { profile -> updateOwnServerToken(profile) }
    }

    /**
     * Each auth result emitted starts one code exchange, and the chain stays idle until
     * subscribed.
     */
    override fun startLoginAuth(): Observable<AccountInfo> {
        return socializer.loginAuth()
                .flatMap { authResult -> flatMapAccountInfo(authResult) }
    }

    override fun logout(): Observable<Boolean> {
        return Observable.just(true)
    }

}
