package com.pritenor.video.account;

import kotlin.Metadata;

import org.jetbrains.annotations.Nullable;

/**
 * Listener when User account updated
 */
@Metadata(
        k = 1,
        mv = {1, 1, 9},
        bv = {1, 0, 2},
        d1 = {"\u0000\u0016\n\u0002\u0018\u0002\n\u0002\u0010\u0000\n\u0000\n\u0002\u0010\u0002\n\u0000\n\u0002\u0018\u0002\n\u0000\bf\u0018\u00002\u00020\u0001J\u0012\u0010\u0002\u001a\u00020\u00032\b\u0010\u0004\u001a\u0004\u0018\u00010\u0005H&¨\u0006\u0006"},
        d2 = {"Lcom/pritenor/video/account/UserAccountUpdateListener;", "", "onUserAccountUpdated", "", "accountInfo", "Lcom/pritenor/video/account/AccountInfo;", "app_mivideoEnvOnlineRelease"}
)
public interface UserAccountUpdateListener {
    void onUserAccountUpdated(@Nullable AccountInfo accountInfo);
}
