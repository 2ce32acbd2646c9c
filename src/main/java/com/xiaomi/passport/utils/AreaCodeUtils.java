/*
 * Parses a fixed table of pipe-separated rows into AreaCode entries once, on the first call to
 * getAllAreaCodes, and keeps them in one shared read-only list. find scans that list by ISO code.
 * getHotAreaCodes builds a fresh list from a fixed set of ISO codes through find, so every entry
 * point builds the table on demand and no setup call is needed. RegionUtils copies the same
 * entries, with their package-private length limits, into its own map.
 */
package com.xiaomi.passport.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The countries and regions a phone account can come from, with their calling codes: the few most
 * used first ("hot"), and all of them in alphabetical order.
 */
public final class AreaCodeUtils {

    /** ISO code, English name, calling code, shortest and longest national number. */
    private static final String[] TABLE = {
            "AR|Argentina|54|10|11", "AU|Australia|61|9|9", "AT|Austria|43|10|13", "BD|Bangladesh|880|10|10",
            "BE|Belgium|32|9|9", "BR|Brazil|55|10|11", "KH|Cambodia|855|8|9", "CA|Canada|1|10|10",
            "CL|Chile|56|9|9", "CN|China Mainland|86|11|11", "CO|Colombia|57|10|10", "CZ|Czechia|420|9|9",
            "DK|Denmark|45|8|8", "EG|Egypt|20|10|10", "FI|Finland|358|9|10", "FR|France|33|9|9",
            "DE|Germany|49|10|11", "GR|Greece|30|10|10", "HK|Hong Kong, China|852|8|8", "HU|Hungary|36|9|9",
            "IN|India|91|10|10", "ID|Indonesia|62|9|12", "IE|Ireland|353|9|9", "IL|Israel|972|9|9",
            "IT|Italy|39|9|10", "JP|Japan|81|10|10", "KZ|Kazakhstan|7|10|10", "KR|Korea|82|9|10",
            "MO|Macao, China|853|8|8", "MY|Malaysia|60|9|10", "MX|Mexico|52|10|10", "MM|Myanmar|95|8|10",
            "NP|Nepal|977|10|10", "NL|Netherlands|31|9|9", "NZ|New Zealand|64|8|10", "NG|Nigeria|234|10|10",
            "NO|Norway|47|8|8", "PK|Pakistan|92|10|10", "PE|Peru|51|9|9", "PH|Philippines|63|10|10",
            "PL|Poland|48|9|9", "PT|Portugal|351|9|9", "RO|Romania|40|9|9", "RU|Russia|7|10|10",
            "SA|Saudi Arabia|966|9|9", "SG|Singapore|65|8|8", "ZA|South Africa|27|9|9", "ES|Spain|34|9|9",
            "LK|Sri Lanka|94|9|9", "SE|Sweden|46|7|9", "CH|Switzerland|41|9|9", "TW|Taiwan, China|886|9|9",
            "TH|Thailand|66|9|9", "TR|Turkey|90|10|10", "UA|Ukraine|380|9|9", "AE|United Arab Emirates|971|9|9",
            "GB|United Kingdom|44|10|10", "US|United States|1|10|10", "VN|Vietnam|84|9|10"
    };

    /**
     * ISO codes that getHotAreaCodes returns, in this order. Each needs a TABLE row, since find
     * returns null for any other code and that null would go into the list.
     */
    private static final String[] HOT = {"CN", "HK", "MO", "TW", "IN", "US"};

    /**
     * Null until the first getAllAreaCodes call, then the same list for all callers; it is written
     * only under the class lock.
     */
    private static List<AreaCode> all;

    private AreaCodeUtils() {
    }

    public static final class AreaCode {
        public final String countryIso;
        public final String name;
        public final int callingCode;
        /**
         * National number length limits, package-private so RegionUtils can check typed numbers
         * against them.
         */
        final int minLength;
        final int maxLength;

        AreaCode(String countryIso, String name, int callingCode, int minLength, int maxLength) {
            this.countryIso = countryIso;
            this.name = name;
            this.callingCode = callingCode;
            this.minLength = minLength;
            this.maxLength = maxLength;
        }
    }

    /** All of them, sorted by name. */
    public static synchronized List<AreaCode> getAllAreaCodes() {
        if (all == null) {
            // The list keeps TABLE order and nothing sorts it, so a new row must go in its
            // alphabetical place.
            List<AreaCode> codes = new ArrayList<>();
            for (String row : TABLE) {
                // split takes a regex, so the bar is escaped; "CN|China Mainland|86|11|11" gives
                // CN, China Mainland, 86, 11 and 11.
                String[] fields = row.split("\\|");
                codes.add(new AreaCode(fields[0], fields[1], Integer.parseInt(fields[2]), Integer.parseInt(fields[3]), Integer.parseInt(fields[4])));
            }
            all = Collections.unmodifiableList(codes);
        }
        return all;
    }

    /** The most used ones, in that order. */
    public static List<AreaCode> getHotAreaCodes() {
        List<AreaCode> hot = new ArrayList<>();
        for (String iso : HOT) {
            hot.add(find(iso));
        }
        return hot;
    }

    /** The entry of that ISO code (any case), or null. */
    public static AreaCode find(String countryIso) {
        if (countryIso == null) {
            return null;
        }
        for (AreaCode code : getAllAreaCodes()) {
            // Calling codes repeat (CA and US share 1), so entries are matched by ISO code; "hk"
            // finds HK.
            if (code.countryIso.equalsIgnoreCase(countryIso)) {
                return code;
            }
        }
        return null;
    }
}
