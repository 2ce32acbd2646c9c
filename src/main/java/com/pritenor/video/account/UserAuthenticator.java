/*
 * Defines login and logout as Rx observables: one emits the signed-in account info, the other a
 * Boolean result.
 */
package com.pritenor.video.account;

import org.jetbrains.annotations.NotNull;

import rx.Observable;

/**
 * Interface for User's Authentication
 */
public interface UserAuthenticator {
    @NotNull
    Observable<AccountInfo> startLoginAuth();

    @NotNull
    Observable<Boolean> logout();
}
