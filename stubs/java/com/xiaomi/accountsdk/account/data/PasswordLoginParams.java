// Stand-in for the Xiaomi account SDK, which no registry serves: what a password sign-in sends: user, password, service id, captcha code and its ick, device id, the URL to return the service token to; Parcelable.
package com.xiaomi.accountsdk.account.data;

import android.os.Parcel;
import android.os.Parcelable;

public final class PasswordLoginParams implements Parcelable {
    public final String userId;
    public final String password;
    public final String serviceId;
    public final String captCode;
    public final String captIck;
    public final String deviceId;
    public final String returnStsUrl;

    private PasswordLoginParams(Builder builder) {
        userId = builder.userId;
        password = builder.password;
        serviceId = builder.serviceId;
        captCode = builder.captCode;
        captIck = builder.captIck;
        deviceId = builder.deviceId;
        returnStsUrl = builder.returnStsUrl;
    }

    private PasswordLoginParams(Parcel in) {
        userId = in.readString();
        password = in.readString();
        serviceId = in.readString();
        captCode = in.readString();
        captIck = in.readString();
        deviceId = in.readString();
        returnStsUrl = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(password);
        dest.writeString(serviceId);
        dest.writeString(captCode);
        dest.writeString(captIck);
        dest.writeString(deviceId);
        dest.writeString(returnStsUrl);
    }

    public static final Creator<PasswordLoginParams> CREATOR = new Creator<PasswordLoginParams>() {
        @Override
        public PasswordLoginParams createFromParcel(Parcel source) {
            return new PasswordLoginParams(source);
        }

        @Override
        public PasswordLoginParams[] newArray(int size) {
            return new PasswordLoginParams[size];
        }
    };

    public static final class Builder {
        private String userId;
        private String password;
        private String serviceId;
        private String captCode;
        private String captIck;
        private String deviceId;
        private String returnStsUrl;

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setPassword(String password) {
            this.password = password;
            return this;
        }

        public Builder setServiceId(String serviceId) {
            this.serviceId = serviceId;
            return this;
        }

        public Builder setCaptCode(String captCode) {
            this.captCode = captCode;
            return this;
        }

        public Builder setCaptIck(String captIck) {
            this.captIck = captIck;
            return this;
        }

        public Builder setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder setReturnStsUrl(String returnStsUrl) {
            this.returnStsUrl = returnStsUrl;
            return this;
        }

        public PasswordLoginParams build() {
            return new PasswordLoginParams(this);
        }
    }
}
