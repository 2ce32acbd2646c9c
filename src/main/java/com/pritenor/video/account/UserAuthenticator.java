package com.pritenor.video.account;

import kotlin.Metadata;

import org.jetbrains.annotations.NotNull;

import rx.Observable;

/**
 * Interface for User's Authentication
 */
@Metadata(
        k = 1,
        mv = {1, 1, 9},
        bv = {1, 0, 2},
        d1 = {"\u0000\u001a\n\u0002\u0018\u0002\n\u0002\u0010\u0000\n\u0000\n\u0002\u0018\u0002\n\u0002\u0010\u000b\n\u0000\n\u0002\u0018\u0002\n\u0000\bf\u0018\u00002\u00020\u0001J\u000e\u0010\u0002\u001a\b\u0012\u0004\u0012\u00020\u00040\u0003H&J\u000e\u0010\u0005\u001a\b\u0012\u0004\u0012\u00020\u00060\u0003H&¨\u0006\u0007"},
        d2 = {"Lcom/pritenor/video/account/UserAuthenticator;", "", "logout", "Lrx/Observable;", "", "startLoginAuth", "Lcom/pritenor/video/account/AccountInfo;", "app_mivideoEnvOnlineRelease"}
)
public interface UserAuthenticator {
    @NotNull
    Observable<AccountInfo> startLoginAuth();

    @NotNull
    Observable<Boolean> logout();
}
