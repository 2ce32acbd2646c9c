/*
 * Gives store subclasses typed access to one private SharedPreferences file named appwhitelist,
 * which every subclass shares, so their keys must not collide. Each accessor goes through
 * AppContextHolder's global context. If init has not run or the key is null, reads return null or
 * the default and writes are dropped silently.
 */
package com.xiaomi.passport.appwhitelist;

import android.content.Context;
import android.content.SharedPreferences;

abstract class PrefsStore {
    static final String PREFS_NAME = "appwhitelist";

    String getString(String key) {
        if (key == null || AppContextHolder.getAppContext() == null) {
            return null;
        }
        SharedPreferences preferences = AppContextHolder.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return preferences.getString(key, null);
    }

    void putLong(String key, long value) {
        if (key == null || AppContextHolder.getAppContext() == null) {
            return;
        }
        SharedPreferences preferences = AppContextHolder.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(key, value);
        // commit writes synchronously on the calling thread, so the value is stored before the
        // method returns.
        editor.commit();
    }

    void putString(String key, String value) {
        if (key == null || AppContextHolder.getAppContext() == null) {
            return;
        }
        SharedPreferences preferences = AppContextHolder.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    long getLong(String key, long defaultValue) {
        return key == null || AppContextHolder.getAppContext() == null ? defaultValue
                : AppContextHolder.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getLong(key, defaultValue);
    }

}
