// Stand-in for the Xiaomi account SDK, which no registry serves: the outcome of a sign-in confirmed on a notification page: the user and the pass token it gave; Parcelable.
package com.xiaomi.accountsdk.account.data;

import android.os.Parcel;
import android.os.Parcelable;

public final class NotificationAuthResult implements Parcelable {
    public final String userId;
    public final String passToken;

    private NotificationAuthResult(Builder builder) {
        userId = builder.userId;
        passToken = builder.passToken;
    }

    private NotificationAuthResult(Parcel in) {
        userId = in.readString();
        passToken = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(passToken);
    }

    public static final Creator<NotificationAuthResult> CREATOR = new Creator<NotificationAuthResult>() {
        @Override
        public NotificationAuthResult createFromParcel(Parcel source) {
            return new NotificationAuthResult(source);
        }

        @Override
        public NotificationAuthResult[] newArray(int size) {
            return new NotificationAuthResult[size];
        }
    };

    public static final class Builder {
        private String userId;
        private String passToken;

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setPassToken(String passToken) {
            this.passToken = passToken;
            return this;
        }

        public NotificationAuthResult build() {
            return new NotificationAuthResult(this);
        }
    }
}
