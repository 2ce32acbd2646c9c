// Stand-in for the Xiaomi account SDK, which no registry serves: what the second step of a two-step sign-in sends: user, service id, the first step's token, the code from the second factor, whether to trust this device; Parcelable.
package com.xiaomi.accountsdk.account.data;

import android.os.Parcel;
import android.os.Parcelable;

public final class Step2LoginParams implements Parcelable {
    public final String userId;
    public final String serviceId;
    public final String step1Token;
    public final String step2code;
    public final boolean trust;

    private Step2LoginParams(Builder builder) {
        userId = builder.userId;
        serviceId = builder.serviceId;
        step1Token = builder.step1Token;
        step2code = builder.step2code;
        trust = builder.trust;
    }

    private Step2LoginParams(Parcel in) {
        userId = in.readString();
        serviceId = in.readString();
        step1Token = in.readString();
        step2code = in.readString();
        trust = in.readInt() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(serviceId);
        dest.writeString(step1Token);
        dest.writeString(step2code);
        dest.writeInt(trust ? 1 : 0);
    }

    public static final Creator<Step2LoginParams> CREATOR = new Creator<Step2LoginParams>() {
        @Override
        public Step2LoginParams createFromParcel(Parcel source) {
            return new Step2LoginParams(source);
        }

        @Override
        public Step2LoginParams[] newArray(int size) {
            return new Step2LoginParams[size];
        }
    };

    public static final class Builder {
        private String userId;
        private String serviceId;
        private String step1Token;
        private String step2code;
        private boolean trust;

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setServiceId(String serviceId) {
            this.serviceId = serviceId;
            return this;
        }

        public Builder setStep1Token(String step1Token) {
            this.step1Token = step1Token;
            return this;
        }

        public Builder setStep2code(String step2code) {
            this.step2code = step2code;
            return this;
        }

        public Builder setTrust(boolean trust) {
            this.trust = trust;
            return this;
        }

        public Step2LoginParams build() {
            return new Step2LoginParams(this);
        }
    }
}
