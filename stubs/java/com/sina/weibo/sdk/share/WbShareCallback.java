// Stands for the Weibo SDK's share answer (com.sina.weibo.sdk.share.WbShareCallback), which no registry serves.
package com.sina.weibo.sdk.share;

public interface WbShareCallback {
    void onWbShareSuccess();

    void onWbShareCancel();

    void onWbShareFail();
}
