// Stand-in for the Xiaomi account SDK, which no registry serves: thrown when the server denies the request (HTTP 403).
package com.xiaomi.accountsdk.request;

public class AccessDeniedException extends Exception {
    public AccessDeniedException(String message) {
        super(message);
    }
}
