// Stand-in for the Xiaomi account SDK, which no registry serves: the answer to a service-token request (service id, token, its security, or an error code with its message and the sign-in intent when the user must sign in); Parcelable.
package com.xiaomi.passport.servicetoken;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

public final class ServiceTokenResult implements Parcelable {
    public enum ErrorCode {
        ERROR_NONE,
        ERROR_NO_ACCOUNT,
        ERROR_USER_INTERACTION_NEEDED,
        ERROR_AUTHENTICATOR_ERROR,
        ERROR_IOERROR,
        ERROR_CANCELLED,
        ERROR_REMOTE_EXCEPTION,
        ERROR_UNKNOWN
    }

    public final String sid;
    public final String serviceToken;
    public final String security;
    public final ErrorCode errorCode;
    public final String errorMessage;
    public final Intent intent;

    private ServiceTokenResult(Builder builder) {
        sid = builder.sid;
        serviceToken = builder.serviceToken;
        security = builder.security;
        errorCode = builder.errorCode;
        errorMessage = builder.errorMessage;
        intent = builder.intent;
    }

    private ServiceTokenResult(Parcel in) {
        sid = in.readString();
        serviceToken = in.readString();
        security = in.readString();
        errorCode = ErrorCode.values()[in.readInt()];
        errorMessage = in.readString();
        intent = in.readInt() != 0 ? Intent.CREATOR.createFromParcel(in) : null;
    }

    public static ServiceTokenResult success(String sid, String serviceToken, String security) {
        return new Builder(sid).serviceToken(serviceToken).security(security).build();
    }

    public static ServiceTokenResult error(String sid, ErrorCode errorCode, String errorMessage) {
        return new Builder(sid).errorCode(errorCode).errorMessage(errorMessage).build();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sid);
        dest.writeString(serviceToken);
        dest.writeString(security);
        dest.writeInt(errorCode.ordinal());
        dest.writeString(errorMessage);
        dest.writeInt(intent != null ? 1 : 0);
        if (intent != null) {
            intent.writeToParcel(dest, flags);
        }
    }

    public static final Creator<ServiceTokenResult> CREATOR = new Creator<ServiceTokenResult>() {
        @Override
        public ServiceTokenResult createFromParcel(Parcel source) {
            return new ServiceTokenResult(source);
        }

        @Override
        public ServiceTokenResult[] newArray(int size) {
            return new ServiceTokenResult[size];
        }
    };

    public static final class Builder {
        private final String sid;
        private String serviceToken;
        private String security;
        private ErrorCode errorCode = ErrorCode.ERROR_NONE;
        private String errorMessage;
        private Intent intent;

        public Builder(String sid) {
            this.sid = sid;
        }

        public Builder serviceToken(String serviceToken) {
            this.serviceToken = serviceToken;
            return this;
        }

        public Builder security(String security) {
            this.security = security;
            return this;
        }

        public Builder errorCode(ErrorCode errorCode) {
            this.errorCode = errorCode;
            return this;
        }

        public Builder errorMessage(String errorMessage) {
            this.errorMessage = errorMessage;
            return this;
        }

        public Builder intent(Intent intent) {
            this.intent = intent;
            return this;
        }

        public ServiceTokenResult build() {
            return new ServiceTokenResult(this);
        }
    }
}
