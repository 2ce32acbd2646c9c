/*
 * Models the service's JSON reply: a "result" string, an integer "code", a "description" and the
 * whitelist under "data". The nested Builder fills the four values and build() passes them to the
 * private constructor. equals and hashCode include the nested AppWhiteList, which compares its
 * entries by content. Two responses whose fields hold equal values therefore compare equal.
 */
package com.xiaomi.passport.appwhitelist.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AppWhiteListResponse {
    @SerializedName("result")
    @Expose
    public final String result;

    @SerializedName("code")
    @Expose
    public final int code;

    @SerializedName("data")
    @Expose
    public final AppWhiteList appWhiteList;

    @SerializedName("description")
    @Expose
    public final String description;

    private AppWhiteListResponse(Builder builder) {
        this.result = builder.result;
        this.code = builder.code;
        this.appWhiteList = builder.appWhiteList;
        this.description = builder.description;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AppWhiteListResponse)) {
            return false;
        }

        AppWhiteListResponse that = (AppWhiteListResponse) o;

        // The int code is compared first. The three object fields use null-safe checks, so null
        // equals only null.
        return code == that.code
                && !(result != null ? !result.equals(that.result) : that.result != null)
                && !(appWhiteList != null ? !appWhiteList.equals(that.appWhiteList) : that.appWhiteList != null)
                && !(description != null ? !description.equals(that.description) : that.description != null);
    }

    @Override
    public int hashCode() {
        // Named result1 because result is a field here. For result null, code 5 and the other
        // fields null, the steps give 0, then 31 * 0 + 5 = 5, then 155, then 31 * 155 = 4805.
        int result1 = result != null ? result.hashCode() : 0;
        result1 = 31 * result1 + code;
        result1 = 31 * result1 + (appWhiteList != null ? appWhiteList.hashCode() : 0);
        result1 = 31 * result1 + (description != null ? description.hashCode() : 0);
        return result1;
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("AppWhiteListResponse{");
        sb.append("result='").append(result).append('\'');
        sb.append(", code=").append(code);
        // Appends the nested list's own toString, or "null" when no list was set.
        sb.append(", appWhiteList=").append(appWhiteList);
        sb.append(", description='").append(description).append('\'');
        sb.append('}');
        return sb.toString();
    }

    public static final class Builder {

        private String result;
        /**
         * Stays 0 when setCode is never called.
         */
        private int code;
        private AppWhiteList appWhiteList;
        private String description;

        public Builder setResult(String result) {
            this.result = result;
            return this;
        }

        public Builder setCode(int code) {
            this.code = code;
            return this;
        }

        public Builder setAppWhiteList(AppWhiteList appWhiteList) {
            this.appWhiteList = appWhiteList;
            return this;
        }

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public AppWhiteListResponse build() {
            return new AppWhiteListResponse(this);
        }
    }
}
