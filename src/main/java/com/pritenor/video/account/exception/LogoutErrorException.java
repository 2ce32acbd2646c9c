/*
 * Account error for a failed logout; it passes one fixed message to UserAccountException.
 */
package com.pritenor.video.account.exception;

/**
 *
 * 文件名称：LogoutErrorException
 * 描  述：UserAccountException类型之一
 *
 */
public final class LogoutErrorException extends UserAccountException{
    public LogoutErrorException() {
        super("User account logout error");
    }
}
