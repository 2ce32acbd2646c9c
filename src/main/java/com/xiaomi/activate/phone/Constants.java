/*
 * Bundle keys used in the activation service's reply and the error codes it may carry.
 * ActivationResult reads these keys and maps the integer error_code back to LocalVerifyError.
 */
package com.xiaomi.activate.phone;

public class Constants {
    public static final String ERROR_CODE = "error_code";
    public static final String ERROR_DESCRIPTION = "error_description";
    public static final String FID_NONCE_PLAIN = "fid_nonce_plain";
    public static final String FID_SIGN = "fid_sign";

    public enum LocalVerifyError {
        ERROR_UNKNOW(-1),
        ERROR_NONE(0),
        ERROR_PARAM(2),
        ERROR_NOT_MATCH(3),
        ERROR_DEVICE_ROOTED(4),
        ERROR_NO_FID_SIGN(5),
        ERROR_FID_SIGN_FAILED(6);

        /**
         * The integer compared against the Bundle's error_code value.
         */
        private final int code;

        LocalVerifyError(int code) {
            this.code = code;
        }

        public int getCode() {
            return this.code;
        }
    }
}
