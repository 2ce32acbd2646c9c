package com.pritenor.video.account;

import org.jetbrains.annotations.Nullable;

/**
 * Listener when User account updated
 */
public interface UserAccountUpdateListener {
    void onUserAccountUpdated(@Nullable AccountInfo accountInfo);
}
