/*
 * Keeps server-sent passport texts and switches as flat preference entries and hands them back by
 * ConfigureId. update writes what a download carries, and getText and isEnabled read entries one
 * at a time with the caller's fallback. All access goes through one eagerly created instance and a
 * preferences wrapper made anew for each call over the same file.
 */
package com.xiaomi.passport.data;

import com.xiaomi.accountsdk.account.AccountSdkDevice;
import com.xiaomi.passport.utils.PassportPrefs;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * The passport screens' texts and switches that the account server can change (downloaded by
 * AccountUtils.downloadAppConfig, kept in the "passport_app_config" preferences). Without a
 * downloaded value the screen keeps its own text and the caller's default.
 */
public class AppConfigure {
    private static final String PREFS_NAME = "passport_app_config";
    /**
     * Created when the class loads; the private constructor keeps it the only instance.
     */
    private static final AppConfigure INSTANCE = new AppConfigure();

    /** The configurable items; each is an entry of the server's config named like the constant. */
    public enum ConfigureId {
        /**
         * The constant names are the keys the server uses, so renaming one stops its downloaded
         * values from being found.
         */
        REGISTER_PROMPT,
        REGISTER_SMS_ALERT,
        ALTERNATE_PHONE_REGISTER,
        UP_LINK_REGISTER_BUTTON,
        UP_LINK_SLOT1_REGISTER_BUTTON,
        UP_LINK_SLOT2_REGISTER_BUTTON,
        DOWN_LINK_REGISTER_BUTTON
    }

    private AppConfigure() {
    }

    public static AppConfigure getInstance() {
        return INSTANCE;
    }

    /** The preferences the config lives in (also the download task's own time stamp). */
    public PassportPrefs getPreferences() {
        // A new wrapper is built on each call, all over the one preferences file.
        return new PassportPrefs(AccountSdkDevice.getApplicationContext(), PREFS_NAME);
    }

    /** The server's text for the item; null when it sent none. */
    public String getText(ConfigureId id) {
        // Stored under "<NAME>.text". Example: REGISTER_PROMPT's text is the entry
        // "REGISTER_PROMPT.text".
        return getPreferences().getString(id.name() + ".text", null);
    }

    /** Whether the server shows the item; the default when it didn't say. */
    public boolean isEnabled(ConfigureId id, boolean defaultValue) {
        // Stored under "<NAME>.enabled".
        return getPreferences().getBoolean(id.name() + ".enabled", defaultValue);
    }

    /**
     * Keeps a downloaded config: {"REGISTER_PROMPT": {"text": "...", "enabled": true}, ...}.
     * Names that are no ConfigureId are skipped.
     */
    public void update(JSONObject config) {
        // Merges into what is stored and never removes anything. An item or a field missing from
        // this download keeps its earlier value.
        PassportPrefs prefs = getPreferences();
        for (Iterator<String> names = config.keys(); names.hasNext(); ) {
            String name = names.next();
            JSONObject item = config.optJSONObject(name);
            // Entries whose value is not a JSON object, and names that do not match a constant
            // exactly, case included, are skipped.
            if (item == null || !isConfigureId(name)) {
                continue;
            }
            // Each field is written only when the item has it, so {"enabled": false} leaves a
            // stored text unchanged.
            if (item.has("text")) {
                prefs.putString(name + ".text", item.optString("text"));
            }
            if (item.has("enabled")) {
                prefs.putBoolean(name + ".enabled", item.optBoolean("enabled"));
            }
        }
    }

    /**
     * A linear scan over the few constants; unlike valueOf, it does not throw for an unknown name.
     */
    private static boolean isConfigureId(String name) {
        for (ConfigureId id : ConfigureId.values()) {
            if (id.name().equals(name)) {
                return true;
            }
        }
        return false;
    }
}
