/*
 * String constants for working with the package named by PACKAGE_NAME. The *_TYPE and *_SECRET
 * constants come in pairs with the same prefix, such as MMS_TYPE and MMS_SECRET. The rest are
 * field names such as the monitor URL lists, status, message, sign and version. All are
 * compile-time constants inlined into calling classes, so changing a value means recompiling every
 * user.
 */
package com.xiaomi.ad.systemad;

public class AdConstants {
    public static final String ACTIVE_NOTICE_SECRET = "YOUR_ACTIVE_NOTICE_KEY";
    public static final String ACTIVE_NOTICE_TYPE = "miui_ad_active_notice";
    public static final String APP_KEY = "appKey";
    public static final String APP_UPDATE_SECRET = "YOUR_APP_UPDATE_KEY";
    public static final String APP_UPDATE_TYPE = "ad_app_update";
    public static final String CLICK_MONITOR_URLS = "clickMonitorUrls";
    /**
     * The key string is "cusMoniUrls", not the constant's name; readers must use exactly this
     * string.
     */
    public static final String CUSTOM_MONITOR_URLS = "cusMoniUrls";
    public static final String ERROR_NETWORK_UNAVAILABLE = "NETWORK_UNAVAILABLE";
    public static final String EX = "ex";
    public static final String IS_BASE64 = "isbase64";
    public static final String LOCK_SCREEN_SECRET = "YOUR_LOCK_SCREEN_KEY";
    public static final String LOCK_SCREEN_TYPE = "LOCK_SCREEN";
    public static final String MESSAGE = "message";
    public static final String MMS_SECRET = "YOUR_MMS_KEY";
    public static final String MMS_TYPE = "MMS";
    public static final String PACKAGE_NAME = "com.miui.systemAdSolution";
    public static final String PUSH_NOTIFICATION_SECRET = "YOUR_PUSH_NOTIFICATION_KEY";
    public static final String PUSH_NOTIFICATION_TYPE = "PUSH_NOTIFICATION_V2";
    public static final String SIGN = "sign";
    public static final String SKIN_SECRET = "YOUR_SKIN_KEY";
    public static final String SKIN_TYPE = "SKIN";
    public static final String STATUS = "status";
    public static final String SYSTEM_AD_TAG = "SystemAd";
    public static final String SYSTEM_SPLASH_SECRET = "YOUR_SYSTEM_SPLASH_KEY";
    public static final String SYSTEM_SPLASH_TYPE = "system_splash";
    public static final String VERSION = "version";
    public static final String VIEW_MONITOR_URLS = "viewMonitorUrls";
}
