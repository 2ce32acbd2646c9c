/*
 * Holds the account server base address and the login paths that authenticators concatenate into
 * request URLs.
 */
package com.pritenor.video.account

class AccountUrl {
    companion object {
        /**
         * Declared as a var, so a changed value applies to URLs built after the change.
         */
        var DOMAIN_ACCOUNT = "https://account.example"

        /**
         * POST
         *
         * 第三方授权码换AccessToken
         */
        const val PATH_AUTH_CODE_LOGIN = "/user/login"

        /**
         * POST
         *
         * 第三方AccessToken换⚡AccessToken
         */
        const val PATH_ACCESS_TOKEN_LOGIN = "/user/login2"

        /**
         * POST
         *
         * ⚡AccessToken换⚡AccessToken
         */
        const val PATH_UPDATE_TOKEN = "/api/login/3"

    }
}
