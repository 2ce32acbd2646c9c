// Stand-in for the Xiaomi account SDK, which no registry serves: thrown when the server refuses the user name and password (HTTP 401).
package com.xiaomi.accountsdk.account.exception;

public class InvalidCredentialException extends Exception {
    public InvalidCredentialException(String message) {
        super(message);
    }
}
