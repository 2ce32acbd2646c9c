package com.xiaomi.passport.appwhitelist;

import android.content.Context;

/**
 * {@link AppContextHolder} is designed to act as a Global {@link Context} holder and make all usage of
 * {@link Context} simply, as well as some methods which previous require a {@link Context} param, now
 * they don't.
 *
 */
public class AppContextHolder {
    /**
     * Null until init is called; until then the stores read defaults and drop writes.
     */
    private static Context appContext = null;

    /**
     * Retrieves the application context.
     * @return Application context.
     */
    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Sets the global singleton {@code Context} from the application context of the given one.
     * @param globalContext must not be null
     */
    public static void init(Context globalContext) {
        if (globalContext == null) {
            throw new IllegalArgumentException("globalContext == null");
        }
        // Only the application context is kept, so holding it does not pin an activity.
        appContext = globalContext.getApplicationContext();
    }
}
