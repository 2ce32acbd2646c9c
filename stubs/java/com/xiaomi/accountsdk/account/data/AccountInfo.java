// Stand-in for the Xiaomi account SDK, which no registry serves: a signed-in account as the account server returns it (user id, pass token, service token for one service, nick name); Parcelable.
package com.xiaomi.accountsdk.account.data;

import android.os.Parcel;
import android.os.Parcelable;

public class AccountInfo implements Parcelable {
    private final String userId;
    private final String serviceId;
    private final String passToken;
    private final String psecurity;
    private final String serviceToken;
    private final String security;
    private final String rePassToken;
    private final String nickName;

    private AccountInfo(Builder builder) {
        userId = builder.userId;
        serviceId = builder.serviceId;
        passToken = builder.passToken;
        psecurity = builder.psecurity;
        serviceToken = builder.serviceToken;
        security = builder.security;
        rePassToken = builder.rePassToken;
        nickName = builder.nickName;
    }

    private AccountInfo(Parcel in) {
        userId = in.readString();
        serviceId = in.readString();
        passToken = in.readString();
        psecurity = in.readString();
        serviceToken = in.readString();
        security = in.readString();
        rePassToken = in.readString();
        nickName = in.readString();
    }

    public String getUserId() {
        return userId;
    }

    public String getServiceId() {
        return serviceId;
    }

    public String getPassToken() {
        return passToken;
    }

    /** The security paired with the pass token. */
    public String getPsecurity() {
        return psecurity;
    }

    public String getServiceToken() {
        return serviceToken;
    }

    /** The security paired with the service token. */
    public String getSecurity() {
        return security;
    }

    /** Hash (SHA-1, hex) of the pass token this account's new pass token replaces; null when none. */
    public String getRePassToken() {
        return rePassToken;
    }

    public String getNickName() {
        return nickName;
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
        dest.writeString(psecurity);
        dest.writeString(serviceToken);
        dest.writeString(security);
        dest.writeString(rePassToken);
        dest.writeString(nickName);
    }

    public static final Creator<AccountInfo> CREATOR = new Creator<AccountInfo>() {
        @Override
        public AccountInfo createFromParcel(Parcel source) {
            return new AccountInfo(source);
        }

        @Override
        public AccountInfo[] newArray(int size) {
            return new AccountInfo[size];
        }
    };

    public static final class Builder {
        private String userId;
        private String serviceId;
        private String passToken;
        private String psecurity;
        private String serviceToken;
        private String security;
        private String rePassToken;
        private String nickName;

        public Builder userId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder serviceId(String serviceId) {
            this.serviceId = serviceId;
            return this;
        }

        public Builder passToken(String passToken) {
            this.passToken = passToken;
            return this;
        }

        public Builder psecurity(String psecurity) {
            this.psecurity = psecurity;
            return this;
        }

        public Builder serviceToken(String serviceToken) {
            this.serviceToken = serviceToken;
            return this;
        }

        public Builder security(String security) {
            this.security = security;
            return this;
        }

        public Builder rePassToken(String rePassToken) {
            this.rePassToken = rePassToken;
            return this;
        }

        public Builder nickName(String nickName) {
            this.nickName = nickName;
            return this;
        }

        public AccountInfo build() {
            return new AccountInfo(this);
        }
    }
}
