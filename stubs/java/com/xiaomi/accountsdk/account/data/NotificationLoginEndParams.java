// Stand-in for the Xiaomi account SDK, which no registry serves: what ends a sign-in confirmed on a notification page: user, service id, and the pass token the page gave; Parcelable.
package com.xiaomi.accountsdk.account.data;

import android.os.Parcel;
import android.os.Parcelable;

public final class NotificationLoginEndParams implements Parcelable {
    public final String userId;
    public final String serviceId;
    public final String passToken;

    private NotificationLoginEndParams(Builder builder) {
        userId = builder.userId;
        serviceId = builder.serviceId;
        passToken = builder.passToken;
    }

    private NotificationLoginEndParams(Parcel in) {
        userId = in.readString();
        serviceId = in.readString();
        passToken = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(serviceId);
        dest.writeString(passToken);
    }

    public static final Creator<NotificationLoginEndParams> CREATOR = new Creator<NotificationLoginEndParams>() {
        @Override
        public NotificationLoginEndParams createFromParcel(Parcel source) {
            return new NotificationLoginEndParams(source);
        }

        @Override
        public NotificationLoginEndParams[] newArray(int size) {
            return new NotificationLoginEndParams[size];
        }
    };

    public static final class Builder {
        private String userId;
        private String serviceId;
        private String passToken;

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setServiceId(String serviceId) {
            this.serviceId = serviceId;
            return this;
        }

        public Builder setPassToken(String passToken) {
            this.passToken = passToken;
            return this;
        }

        public NotificationLoginEndParams build() {
            return new NotificationLoginEndParams(this);
        }
    }
}
