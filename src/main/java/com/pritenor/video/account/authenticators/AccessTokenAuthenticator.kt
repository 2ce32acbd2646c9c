/*
 * Logs in with a third-party access token. The uid and token from the socializer's auth result are
 * posted to the account server. The reply is mapped to a profile, and the base class then
 * exchanges it for the server's own token. Logout makes no request.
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
 * 第三方Access Token授权登录
 * @property apiClient APIClient
 * @property socializer Socializer
 * @property channel String
 */
class AccessTokenAuthenticator(private val apiClient: APIClient,
                               private val socializer: Socializer,
                               private val channel: String) : BaseUserAuthenticator(apiClient) {

    private fun flatMapAccountInfo(authResult: AuthResult): Observable<AccountInfo> {
        // Unlike the authorization-code flow, this request sends the uid and token instead of a
        // code.
        val params = mutableMapOf(
                "channel" to channel,
                "uid" to authResult.uid,
                "sender" to "kuai",
                "token" to authResult.token,
                "kind" to "km")

        // The URL is built on each call from the current DOMAIN_ACCOUNT. An error in the request,
        // the mapping or the token update ends the returned stream with that error.
        return apiClient.doPostRequest(AccountUrl.DOMAIN_ACCOUNT + AccountUrl.PATH_ACCESS_TOKEN_LOGIN,
                    params, BaseAPIClient.MEDIA_TYPE_JSON)
                .map { map -> mapAccessToken(map) }
                .flatMap { profile -> updateOwnServerToken(profile) }
    }

    /**
     * Nothing runs until subscription, and each auth result the socializer emits starts one server
     * exchange.
     */
    override fun startLoginAuth(): Observable<AccountInfo> {
        return socializer.loginAuth()
                .flatMap { authResult -> flatMapAccountInfo(authResult) }
    }

    /**
     * Emits true immediately and clears no server session.
     */
    override fun logout(): Observable<Boolean> {
        return Observable.just(true)
    }
}
