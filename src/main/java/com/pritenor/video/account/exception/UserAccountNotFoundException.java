/*
 * Account error for account info that cannot be found; it passes one fixed message to
 * UserAccountException.
 */
package com.pritenor.video.account.exception;

/**
 *
 * 文件名称：UserAccountNotFoundException
 * 描  述：UserAccountException类型之一
 *
 */
public final class UserAccountNotFoundException extends UserAccountException{
    public UserAccountNotFoundException() {
        super("User account info not found");
    }
}
