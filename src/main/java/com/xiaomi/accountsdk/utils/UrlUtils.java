/*
 * Helpers for URLs and cookie strings. appendLocale adds the default locale as a "_locale" query
 * parameter, and getQueryParam pulls one value out of a "k=v; k2=v2" cookie string, which
 * getPassToken and getUserId call with fixed keys.
 */
package com.xiaomi.accountsdk.utils;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Locale;

public class UrlUtils {
    public static String appendLocale(String url) {
        Uri.Builder uriBuilder = Uri.parse(url).buildUpon();
        String locale = localeToString(Locale.getDefault());
        if (locale != null) {
            uriBuilder.appendQueryParameter("_locale", locale);
        }
        return uriBuilder.build().toString();
    }

    public static String getQueryParam(String cookie, String key) {
        if (TextUtils.isEmpty(cookie) || TextUtils.isEmpty(key)) {
            return null;
        }
        // Pieces keep their leading spaces, so keys are trimmed before they are compared, and
        // contains() only filters. Example: "userId=5; passToken=ab=c" with key "passToken" gives
        // " passToken=ab=c", the key matches, and the text after the first "=" is "ab=c".
        String[] subCookies = cookie.split(";");
        for (String subCookie : subCookies) {
            if (subCookie.contains(key)) {
                String subKey = subCookie.split("=")[0].trim();
                if (subKey.equals(key)) {
                    return subCookie.substring(subCookie.indexOf("=") + 1);
                }
            }
        }
        return null;
    }

    /**
     * Example: language "en" with country "US" gives "en_US"; with no country only the language is
     * returned, such as "fr".
     */
    public static String localeToString(Locale locale) {
        String language = locale.getLanguage();
        String country = locale.getCountry();
        if (!TextUtils.isEmpty(country)) {
            return String.format("%s_%s", language, country);
        }
        return language;
    }

    public static String getPassToken(String cookie) {
        return getQueryParam(cookie, "passToken");
    }

    public static String getUserId(String cookie) {
        return getQueryParam(cookie, "userId");
    }
}
