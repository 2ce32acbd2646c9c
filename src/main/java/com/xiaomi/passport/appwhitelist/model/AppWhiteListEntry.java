/*
 * Describes one whitelisted app package: its create and update time strings, its package name,
 * whether it may get a passtoken (JSON key "passtoken"), its sids, and its accepted signature
 * hashes (JSON key "hash"). The nested Builder collects the values and build() hands them to the
 * private constructor, which keeps the arrays by reference rather than copying them. equals and
 * hashCode cover all six fields and compare arrays by content and position through
 * AppSignatureHash.equals. Two entries listing the same sids in a different order are therefore
 * not equal.
 */
package com.xiaomi.passport.appwhitelist.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

public class AppWhiteListEntry {

    @SerializedName("createTime")
    @Expose
    public final String createTime;

    @SerializedName("updateTime")
    @Expose
    public final String updateTime;

    @SerializedName("packageName")
    @Expose
    public final String packageName;

    /**
     * Read from the JSON key "passtoken". It stays false when setAllowGetPasstoken is never called
     * on the Builder.
     */
    @SerializedName("passtoken")
    @Expose
    public final boolean allowGetPasstoken;

    @SerializedName("sids")
    @Expose
    public final String[] sids;

    @SerializedName("hash")
    @Expose
    public final AppSignatureHash[] signatureHashes;

    private AppWhiteListEntry(Builder builder) {
        this.sids = builder.sids;
        this.createTime = builder.createTime;
        this.updateTime = builder.updateTime;
        this.packageName = builder.packageName;
        this.allowGetPasstoken = builder.allowGetPasstoken;
        this.signatureHashes = builder.signatureHashes;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AppWhiteListEntry)) {
            return false;
        }

        AppWhiteListEntry that = (AppWhiteListEntry) o;

        // The primitive flag is checked first, then the arrays by position and the strings with
        // null-safe checks. Every field must match for a true result.
        return allowGetPasstoken == that.allowGetPasstoken
                && Arrays.equals(sids, that.sids)
                && !(createTime != null ? !createTime.equals(that.createTime) : that.createTime != null)
                && !(updateTime != null ? !updateTime.equals(that.updateTime) : that.updateTime != null)
                && !(packageName != null ? !packageName.equals(that.packageName) : that.packageName != null)
                && Arrays.equals(signatureHashes, that.signatureHashes);
    }

    @Override
    public int hashCode() {
        // Folds the fields in a fixed order, multiplying by 31 between steps. With every field
        // null and allowGetPasstoken true, the steps give 0, 0, 0, 0, 1, then 31 * 1 + 0 = 31.
        int result = Arrays.hashCode(sids);
        result = 31 * result + (createTime != null ? createTime.hashCode() : 0);
        result = 31 * result + (updateTime != null ? updateTime.hashCode() : 0);
        result = 31 * result + (packageName != null ? packageName.hashCode() : 0);
        result = 31 * result + (allowGetPasstoken ? 1 : 0);
        result = 31 * result + Arrays.hashCode(signatureHashes);
        return result;
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("AppWhiteListEntry{");
        // Arrays.asList makes the elements' own toString values appear instead of the array's
        // identity string. A null array prints as "null".
        sb.append("sids=").append(sids == null ? "null" : Arrays.asList(sids).toString());
        sb.append(", createTime='").append(createTime).append('\'');
        sb.append(", updateTime='").append(updateTime).append('\'');
        sb.append(", packageName='").append(packageName).append('\'');
        sb.append(", allowGetPasstoken=").append(allowGetPasstoken);
        sb.append(", signatureHashes=").append(signatureHashes == null ? "null" : Arrays.asList(signatureHashes).toString());
        sb.append('}');
        return sb.toString();
    }

    public static final class Builder {

        private String createTime;
        private String updateTime;
        private String packageName;
        /**
         * Left false unless setAllowGetPasstoken is called. The other Builder fields stay null
         * until set.
         */
        private boolean allowGetPasstoken;
        private String[] sids;
        private AppSignatureHash[] signatureHashes;

        public Builder setCreateTime(String createTime) {
            this.createTime = createTime;
            return this;
        }

        public Builder setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
            return this;
        }

        public Builder setPackageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public Builder setAllowGetPasstoken(boolean allowGetPasstoken) {
            this.allowGetPasstoken = allowGetPasstoken;
            return this;
        }

        public Builder setSids(String[] sids) {
            this.sids = sids;
            return this;
        }

        public Builder setSignatureHashes(AppSignatureHash[] signatureHashes) {
            this.signatureHashes = signatureHashes;
            return this;
        }

        public AppWhiteListEntry build() {
            return new AppWhiteListEntry(this);
        }
    }
}
