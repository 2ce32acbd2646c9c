/*
 * Wraps the array of whitelist entries found under the JSON key "list", built through the nested
 * Builder and compared by array content. The array is kept by reference as passed to setEntries,
 * so later changes to it show through the built object.
 */
package com.xiaomi.passport.appwhitelist.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

public class AppWhiteList {
    @SerializedName("list")
    @Expose
    public final AppWhiteListEntry[] entries;

    private AppWhiteList(Builder builder) {
        this.entries = builder.entries;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AppWhiteList)) {
            return false;
        }

        AppWhiteList that = (AppWhiteList) o;

        // Compares element by element, in order, with AppWhiteListEntry.equals. Two null arrays
        // are equal, and Arrays.hashCode below gives 0 for null.
        return Arrays.equals(entries, that.entries);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(entries);
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("AppWhiteList{");
        sb.append("entries=").append(entries == null ? "null" : Arrays.asList(entries).toString());
        sb.append('}');
        return sb.toString();
    }

    public static final class Builder {

        private AppWhiteListEntry[] entries;

        public Builder setEntries(AppWhiteListEntry[] entries) {
            this.entries = entries;
            return this;
        }

        public AppWhiteList build() {
            return new AppWhiteList(this);
        }
    }
}
