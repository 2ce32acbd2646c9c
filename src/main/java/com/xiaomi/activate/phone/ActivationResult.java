/*
 * Turns the activation service's reply Bundle into an error code, a description and, only when the
 * code is ERROR_NONE, the fid nonce and signature. Success requires both of those to be non-empty.
 */
package com.xiaomi.activate.phone;

import android.os.Bundle;
import android.text.TextUtils;

public class ActivationResult {
    public final Constants.LocalVerifyError errorCode;
    public final String errorDescription;
    public final String fidNonce;
    public final String fidSign;

    ActivationResult(Bundle bundle) {
        if (bundle == null) {
            // A null reply, which the Proxy returns when no Bundle was sent, fails here instead of
            // producing a result.
            throw new IllegalArgumentException();
        }
        // Bundle.getInt returns 0 for a missing key, and 0 maps to ERROR_NONE.
        this.errorCode = parseErrorCode(bundle.getInt(Constants.ERROR_CODE));
        this.errorDescription = bundle.getString(Constants.ERROR_DESCRIPTION);
        if (this.errorCode.equals(Constants.LocalVerifyError.ERROR_NONE)) {
            this.fidNonce = bundle.getString(Constants.FID_NONCE_PLAIN);
            this.fidSign = bundle.getString(Constants.FID_SIGN);
        } else {
            this.fidNonce = null;
            this.fidSign = null;
        }
    }

    /**
     * A code with no matching constant, for example 1, falls back to ERROR_UNKNOW.
     */
    private Constants.LocalVerifyError parseErrorCode(int code) {
        for (Constants.LocalVerifyError localVerifyError : Constants.LocalVerifyError.values()) {
            if (localVerifyError.getCode() == code) {
                return localVerifyError;
            }
        }
        return Constants.LocalVerifyError.ERROR_UNKNOW;
    }

    public boolean isSuccess() {
        return (TextUtils.isEmpty(this.fidNonce) || TextUtils.isEmpty(this.fidSign)) ? false : true;
    }
}
