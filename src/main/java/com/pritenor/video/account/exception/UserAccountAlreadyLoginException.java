/*
 * Account error for a login attempt on an account that is already logged in; it passes one fixed
 * message.
 */
package com.pritenor.video.account.exception;

/**
 *
 * 文件名称：UserAccountAlreadyLoginException
 * 描  述：UserAccountException类型之一
 *
 */
public final class UserAccountAlreadyLoginException extends UserAccountException{
    public UserAccountAlreadyLoginException() {
        super("User account already login");
    }
}
