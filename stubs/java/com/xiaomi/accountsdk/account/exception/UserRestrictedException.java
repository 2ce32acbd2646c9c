// Stand-in for the Xiaomi account SDK, which no registry serves: thrown when the server refuses to register this phone (restricted).
package com.xiaomi.accountsdk.account.exception;

public class UserRestrictedException extends Exception {
    public UserRestrictedException(String message) {
        super(message);
    }
}
