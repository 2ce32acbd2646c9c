// Stand-in for the Xiaomi account SDK, which no registry serves: thrown when the server refuses the request's credentials (HTTP 401 outside a sign-in).
package com.xiaomi.accountsdk.request;

public class AuthenticationFailureException extends Exception {
    public AuthenticationFailureException(String message) {
        super(message);
    }
}
