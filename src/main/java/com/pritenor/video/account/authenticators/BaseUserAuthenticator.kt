/*
 * Turns login JSON into AccountInfo and swaps a provider token for this app's server token.
 * Subclasses map a provider response with mapAccessToken, then pass the result to
 * updateOwnServerToken. That method sends the uid, token and push regid to the login endpoint and
 * writes the reply's token back onto the same AccountInfo.
 */
package com.pritenor.video.account.authenticators

import app.log.AppLogger
import com.pritenor.video.account.AccountInfo
import com.pritenor.video.account.UserAuthenticator
import com.pritenor.video.data.api.APIClient
import com.pritenor.video.data.api.APIUrl
import com.pritenor.video.push.MiPushManager
import org.json.JSONObject
import rx.Observable

abstract class BaseUserAuthenticator(private val apiClient: APIClient) : UserAuthenticator {

    /**
     * The match is case-sensitive: "male" gives 1, "female" gives 2, and anything else, including
     * an empty string, gives 0.
     */
    private fun getGender(genderStr: String): Int {
        return when (genderStr) {
            "male" -> {
                1
            }
            "female" -> {
                2
            }
            else -> {
                0
            }
        }
    }

    protected fun mapAccessToken(json: JSONObject?): AccountInfo {
        val info = AccountInfo()
        info.accessToken = json?.optString("serviceToken")
        info.userId = json?.optString("id")
        info.avatarUrl = json?.optString("icon")
        // This is null only when json itself is null, and the empty-string default then yields
        // gender 0.
        var genderStr = json?.optString("gender")
        if (genderStr == null) {
            genderStr = ""
        }
        info.gender = getGender(genderStr)
        info.nickName = json?.optString("nickName")

        return info
    }

    protected fun mapAccountInfo(json: JSONObject?, accountInfo: AccountInfo) : AccountInfo {
        AppLogger.debug("json ->"+json?.toString())
        val data = json?.optJSONObject("data")
        AppLogger.debug("json data ->"+data?.toString())
        // This replaces the provider token with the server's token, mutating and returning the
        // caller's instance.
        accountInfo.accessToken = data?.optString("token")

        return accountInfo
    }


    protected fun updateOwnServerToken(accountInfo: AccountInfo): Observable<AccountInfo> {

        val loginurl = APIUrl.BASE_URL + "/api/login/3"

        // userId and accessToken must already be set, or the !! throws when the Observable is
        // built, before any request is made.
        val params = mutableMapOf("uid" to accountInfo.userId!!,
            "token" to accountInfo.accessToken!!, "regid" to MiPushManager.getInstance().regId)

        return apiClient.doGetRequest(loginurl, params)
            .map {
                mapAccountInfo(it, accountInfo)
            }
    }
}
