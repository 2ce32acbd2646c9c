/*
 * Trades an existing token for this server's token. startLoginAuth first checks that the kept
 * account has both a userId and a token, then hands the whole AccountInfo to the base class's
 * updateOwnServerToken, which makes the exchange. logout touches no server and ends at once.
 */
package com.pritenor.video.account.authenticators

import com.pritenor.video.account.AccountInfo
import com.pritenor.video.account.exception.GetTokenFailedException
import com.pritenor.video.data.api.APIClient
import rx.Observable

/**
 * 已有token的登录: 小米账号登录页给的serviceToken, 或者本服务器的旧token, 换本服务器的token
 * @property accountInfo AccountInfo userId and the token to trade; nickName and avatarUrl are kept
 */
class ServerTokenAuthenticator(apiClient: APIClient,
                               private val accountInfo: AccountInfo) : BaseUserAuthenticator(apiClient) {

    /**
     * Without a userId or a token nothing is sent, and it ends with GetTokenFailedException.
     */
    override fun startLoginAuth(): Observable<AccountInfo> {
        // isNullOrEmpty rejects both null and empty values. The error is returned as an Observable
        // rather than thrown, so the subscriber gets it in onError.
        if (accountInfo.userId.isNullOrEmpty() || accountInfo.accessToken.isNullOrEmpty()) {
            return Observable.error(GetTokenFailedException())
        }

        return updateOwnServerToken(accountInfo)
    }

    /**
     * No server call is made. The result always emits true.
     */
    override fun logout(): Observable<Boolean> {
        return Observable.just(true)
    }
}
