/*
 * Opens one private SharedPreferences file by name in the constructor, or none for a null context,
 * and every getter and setter checks that first. An instance can thus be made before a context
 * exists. Each setter writes its one key through a new editor.
 */
package com.xiaomi.passport.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One named preferences file of the passport code. Reads give the default when no context is
 * known yet; writes are then dropped.
 */
public class PassportPrefs {
    private final SharedPreferences prefs;

    public PassportPrefs(Context context, String name) {
        // Instances made with the same name share one file, and MODE_PRIVATE keeps it to this app.
        this.prefs = context == null ? null : context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public int getInt(String key, int defValue) {
        return prefs == null ? defValue : prefs.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        if (prefs != null) {
            // apply updates the in-memory values at once and writes to disk in the background, so
            // a read right after sees the new value.
            prefs.edit().putInt(key, value).apply();
        }
    }

    public long getLong(String key, long defValue) {
        return prefs == null ? defValue : prefs.getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        if (prefs != null) {
            prefs.edit().putLong(key, value).apply();
        }
    }

    public String getString(String key, String defValue) {
        return prefs == null ? defValue : prefs.getString(key, defValue);
    }

    public void putString(String key, String value) {
        if (prefs != null) {
            prefs.edit().putString(key, value).apply();
        }
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs == null ? defValue : prefs.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        if (prefs != null) {
            prefs.edit().putBoolean(key, value).apply();
        }
    }
}
