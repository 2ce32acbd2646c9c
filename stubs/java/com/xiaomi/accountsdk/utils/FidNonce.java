// Stand-in for the Xiaomi account SDK, which no registry serves: a signed nonce (plain text and its HMAC-SHA256 signature under this install's key) that proves a request comes from this device.
package com.xiaomi.accountsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.xiaomi.accountsdk.account.AccountSdkDevice;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class FidNonce {
    /** Base64 of {"tp":type,"nonce":random,"ts":server time}. */
    public final String plain;
    /** Base64 of the HMAC-SHA256 of plain under this install's device key. */
    public final String sign;

    public FidNonce(String plain, String sign) {
        this.plain = plain;
        this.sign = sign;
    }

    public enum Type {
        NATIVE("n"),
        WEB_VIEW("wb");

        final String code;

        Type(String code) {
            this.code = code;
        }
    }

    public static final class Builder {
        private static final String PREFS = "passport_fid";
        private static final String KEY = "device_key";

        /** Null when there is no application context yet (AccountSdkDevice.init not called) or signing fails. */
        public FidNonce build(Type type) {
            Context context = AccountSdkDevice.getApplicationContext();
            if (context == null || type == null) {
                return null;
            }
            byte[] nonce = new byte[16];
            SecureRandom random = new SecureRandom();
            random.nextBytes(nonce);
            ServerTimeManager.ServerTimeProvider provider = ServerTimeManager.getProvider();
            long time = provider != null ? provider.getServerTime() : System.currentTimeMillis();
            String json = "{\"tp\":\"" + type.code + "\",\"nonce\":\"" + Base64.encodeToString(nonce, Base64.NO_WRAP)
                    + "\",\"ts\":" + time + "}";
            String plain = Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
            try {
                Mac mac = Mac.getInstance("HmacSHA256");
                mac.init(new SecretKeySpec(deviceKey(context, random), "HmacSHA256"));
                String sign = Base64.encodeToString(mac.doFinal(plain.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
                return new FidNonce(plain, sign);
            } catch (GeneralSecurityException e) {
                AccountLog.w("FidNonce", "signing failed", e);
                return null;
            }
        }

        /** The install's key: made once at random, then kept in the app's preferences. */
        private static synchronized byte[] deviceKey(Context context, SecureRandom random) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            String stored = prefs.getString(KEY, null);
            if (stored != null) {
                return Base64.decode(stored, Base64.NO_WRAP);
            }
            byte[] key = new byte[32];
            random.nextBytes(key);
            prefs.edit().putString(KEY, Base64.encodeToString(key, Base64.NO_WRAP)).apply();
            return key;
        }
    }
}
