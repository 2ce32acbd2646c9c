// Stands for the QQ open SDK's answer listener (com.tencent.tauth.IUiListener), which no registry serves.
package com.tencent.tauth;

/** Mobile QQ's answer to a request: the response (a JSONObject for sign-in), an error, or a cancel. */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
