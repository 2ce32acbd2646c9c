// Stand-in for the Xiaomi account SDK, which no registry serves: the outcome of a sign-in attempt: its result code, the account when it succeeded, the captcha or notification URL or step-one token when the server wants more; Parcelable.
package com.xiaomi.accountsdk.account.data;

import android.os.Parcel;
import android.os.Parcelable;

public final class MiLoginResult implements Parcelable {
    public final String userId;
    public final String serviceId;
    public final int resultCode;
    public final AccountInfo accountInfo;
    public final String captchaUrl;
    public final String notificationUrl;
    public final String step1Token;

    private MiLoginResult(Builder builder) {
        userId = builder.userId;
        serviceId = builder.serviceId;
        resultCode = builder.resultCode;
        accountInfo = builder.accountInfo;
        captchaUrl = builder.captchaUrl;
        notificationUrl = builder.notificationUrl;
        step1Token = builder.step1Token;
    }

    private MiLoginResult(Parcel in) {
        userId = in.readString();
        serviceId = in.readString();
        resultCode = in.readInt();
        accountInfo = in.readInt() != 0 ? AccountInfo.CREATOR.createFromParcel(in) : null;
        captchaUrl = in.readString();
        notificationUrl = in.readString();
        step1Token = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(serviceId);
        dest.writeInt(resultCode);
        dest.writeInt(accountInfo != null ? 1 : 0);
        if (accountInfo != null) {
            accountInfo.writeToParcel(dest, flags);
        }
        dest.writeString(captchaUrl);
        dest.writeString(notificationUrl);
        dest.writeString(step1Token);
    }

    public static final Creator<MiLoginResult> CREATOR = new Creator<MiLoginResult>() {
        @Override
        public MiLoginResult createFromParcel(Parcel source) {
            return new MiLoginResult(source);
        }

        @Override
        public MiLoginResult[] newArray(int size) {
            return new MiLoginResult[size];
        }
    };

    public static final class Builder {
        private String userId;
        private String serviceId;
        private int resultCode;
        private AccountInfo accountInfo;
        private String captchaUrl;
        private String notificationUrl;
        private String step1Token;

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setServiceId(String serviceId) {
            this.serviceId = serviceId;
            return this;
        }

        public Builder setResultCode(int resultCode) {
            this.resultCode = resultCode;
            return this;
        }

        public Builder setAccountInfo(AccountInfo accountInfo) {
            this.accountInfo = accountInfo;
            return this;
        }

        public Builder setCaptchaUrl(String captchaUrl) {
            this.captchaUrl = captchaUrl;
            return this;
        }

        public Builder setNotificationUrl(String notificationUrl) {
            this.notificationUrl = notificationUrl;
            return this;
        }

        public Builder setStep1Token(String step1Token) {
            this.step1Token = step1Token;
            return this;
        }

        public MiLoginResult build() {
            return new MiLoginResult(this);
        }
    }
}
