// Stand-in for the Xiaomi account SDK, which no registry serves: thrown when the server wants a captcha before it signs the user in; carries the captcha image's URL.
package com.xiaomi.accountsdk.account.exception;

public class NeedCaptchaException extends Exception {
    private final String captchaUrl;

    public NeedCaptchaException(String captchaUrl) {
        super("captcha required");
        this.captchaUrl = captchaUrl;
    }

    public String getCaptchaUrl() {
        return captchaUrl;
    }
}
