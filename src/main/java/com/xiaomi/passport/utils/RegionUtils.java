/*
 * Keeps a map from ISO code to RegionInfo, filled from AreaCodeUtils on the first init or
 * getRegionInfo call, and checks typed phone numbers against a region's calling code and length
 * limits. A caller looks up the region for an ISO code and passes it with the typed text to
 * formatPhoneNumber, which returns the full number or null.
 */
package com.xiaomi.passport.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Regions for phone sign-in: a region's calling code, and a phone number typed for a region in
 * the form the account server takes (+, calling code, national number).
 */
public final class RegionUtils {
    /**
     * Keyed by the upper-case ISO codes of the table; the map's own monitor guards every read and
     * write.
     */
    private static final Map<String, RegionInfo> REGIONS = new HashMap<>();

    private RegionUtils() {
    }

    public static final class RegionInfo {
        public final String countryIso;
        public final int callingCode;
        final int minLength;
        final int maxLength;

        RegionInfo(AreaCodeUtils.AreaCode code) {
            this.countryIso = code.countryIso;
            this.callingCode = code.callingCode;
            this.minLength = code.minLength;
            this.maxLength = code.maxLength;
        }
    }

    /** Loads the region table; later calls do nothing. */
    public static void init(Context context) {
        synchronized (REGIONS) {
            // A non-empty map means loaded, so concurrent first calls fill it only once.
            if (!REGIONS.isEmpty()) {
                return;
            }
            // The context is not read, which is why getRegionInfo can pass null.
            for (AreaCodeUtils.AreaCode code : AreaCodeUtils.getAllAreaCodes()) {
                REGIONS.put(code.countryIso, new RegionInfo(code));
            }
        }
    }

    /** The region of that ISO code (any case), or null when unknown. */
    public static RegionInfo getRegionInfo(String countryIso) {
        if (countryIso == null) {
            return null;
        }
        init(null);
        synchronized (REGIONS) {
            return REGIONS.get(countryIso.toUpperCase());
        }
    }

    /**
     * The number as +callingCode and national digits, or null when it is no number of the region.
     * Spaces, dashes, dots and brackets are dropped; a leading +code or 00code of the region and a
     * leading trunk 0 are taken off; the national part must be digits of the region's length (in
     * China Mainland, 11 digits starting with 1).
     */
    public static String formatPhoneNumber(String phone, RegionInfo region) {
        if (TextUtils.isEmpty(phone) || region == null) {
            return null;
        }
        String number = phone.replaceAll("[\\s\\-.()]", "");
        String code = String.valueOf(region.callingCode);
        if (number.startsWith("+")) {
            // A plus must be followed by this region's code; "+44..." with the US region gives
            // null.
            if (!number.startsWith("+" + code)) {
                return null;
            }
            number = number.substring(code.length() + 1);
        } else if (number.startsWith("00" + code)) {
            number = number.substring(code.length() + 2);
        }
        // For GB, "07911 123456" becomes "7911123456", ten digits, and then "+447911123456". A CN
        // number keeps its 0 and then fails the check for a leading 1.
        if (number.startsWith("0") && !"CN".equals(region.countryIso)) {
            number = number.substring(1);
        }
        if (!number.matches("\\d+") || number.length() < region.minLength || number.length() > region.maxLength) {
            return null;
        }
        if ("CN".equals(region.countryIso) && !number.startsWith("1")) {
            return null;
        }
        return "+" + code + number;
    }
}
