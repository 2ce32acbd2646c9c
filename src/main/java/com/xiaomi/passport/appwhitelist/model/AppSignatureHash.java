/*
 * Holds one pair of signature digest strings, read from the JSON keys "sha1" and "md5" through
 * Gson annotations, and compares them by value. The constructor is private, so code creates
 * instances only through the nested Builder, whose build() copies its two fields into final
 * fields.
 */
package com.xiaomi.passport.appwhitelist.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AppSignatureHash {
    @SerializedName("sha1")
    @Expose
    public final String sha1;

    @SerializedName("md5")
    @Expose
    public final String md5;

    private AppSignatureHash(Builder builder) {
        this.sha1 = builder.sha1;
        this.md5 = builder.md5;
    }

    /**
     * Compares both fields with a null-safe check. A null field equals only another null field, so
     * two hashes with both fields null are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AppSignatureHash)) {
            return false;
        }

        AppSignatureHash that = (AppSignatureHash) o;

        return !(sha1 != null ? !sha1.equals(that.sha1) : that.sha1 != null)
                && !(md5 != null ? !md5.equals(that.md5) : that.md5 != null);
    }

    @Override
    public int hashCode() {
        // A null field counts as 0. For sha1 null and md5 "a" the result is 31 * 0 + 97 = 97.
        int result = sha1 != null ? sha1.hashCode() : 0;
        result = 31 * result + (md5 != null ? md5.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("AppSignatureHash{");
        sb.append("sha1='").append(sha1).append('\'');
        sb.append(", md5='").append(md5).append('\'');
        sb.append('}');
        return sb.toString();
    }

    public static final class Builder {

        private String sha1;
        private String md5;

        public Builder setSha1(String sha1) {
            this.sha1 = sha1;
            return this;
        }

        public Builder setMd5(String md5) {
            this.md5 = md5;
            return this;
        }

        public AppSignatureHash build() {
            return new AppSignatureHash(this);
        }
    }
}
