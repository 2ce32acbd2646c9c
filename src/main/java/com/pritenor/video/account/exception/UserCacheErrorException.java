/*
 * Account error for a user cache failure; it passes one fixed message to UserAccountException.
 */
package com.pritenor.video.account.exception;

/**
 *
 * 文件名称：UserCacheErrorException
 * 描  述：UserAccountException类型之一
 *
 */
public final class UserCacheErrorException extends UserAccountException{
    public UserCacheErrorException() {
        super("User cache error！");
    }
}
