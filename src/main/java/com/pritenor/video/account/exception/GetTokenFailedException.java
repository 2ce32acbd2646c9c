/*
 * Account error for a failed user token fetch; it passes one fixed message to
 * UserAccountException.
 */
package com.pritenor.video.account.exception;

/**
 *
 * 文件名称：GetTokenFailedException
 * 描  述：UserAccountException类型之一
 *
 */
public final class GetTokenFailedException extends UserAccountException{
    public GetTokenFailedException() {
        super("Get user token failed");
    }
}
