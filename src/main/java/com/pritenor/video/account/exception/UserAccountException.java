/*
 * A checked exception that carries only a message, so callers must catch or declare it.
 */
package com.pritenor.video.account.exception;

/**
 * Base of the account errors: sign-in, sign-out and the kept account.
 */
public class UserAccountException extends Exception {
    public UserAccountException(String message) {
        super(message);
    }
}
