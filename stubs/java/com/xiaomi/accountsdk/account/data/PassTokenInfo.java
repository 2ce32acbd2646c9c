// Stand-in for the Xiaomi account SDK, which no registry serves: a pass token with its security, kept as the stored account's password in one serialized string.
package com.xiaomi.accountsdk.account.data;

import org.json.JSONException;
import org.json.JSONObject;

public final class PassTokenInfo {
    public final String passToken;
    public final String psecurity;

    private PassTokenInfo(String passToken, String psecurity) {
        this.passToken = passToken;
        this.psecurity = psecurity;
    }

    public static PassTokenInfo create(String passToken, String psecurity) {
        return new PassTokenInfo(passToken, psecurity);
    }

    /** Reads what serialize wrote; null when the text is no serialized pass token. */
    public static PassTokenInfo parse(String serialized) {
        if (serialized == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(serialized);
            if (!json.has("passToken")) {
                return null;
            }
            return new PassTokenInfo(json.getString("passToken"), json.optString("psecurity", null));
        } catch (JSONException e) {
            return null;
        }
    }

    public String serialize() {
        try {
            JSONObject json = new JSONObject();
            json.put("passToken", passToken);
            if (psecurity != null) {
                json.put("psecurity", psecurity);
            }
            return json.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
