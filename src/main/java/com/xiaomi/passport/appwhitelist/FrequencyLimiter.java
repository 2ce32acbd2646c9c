/*
 * Counts calls per key per UTC calendar day and reports whether a key is still below 1000 calls
 * for the current day. isUnderLimit takes a per-key lock and reads the record from the static
 * in-memory map. On first use in the process it reads the record from SharedPreferences through
 * FrequencyStore instead. A missing record, or one from an earlier day, is replaced with a zero
 * count. The count is then compared, and the record is incremented and saved whether or not the
 * call was allowed.
 */
package com.xiaomi.passport.appwhitelist;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * A helper class that determines whether a specific entry exceeds the limit.
 * <p>
 * Note that operations on the same entry are synchronized.
 */
class FrequencyLimiter {

    private static final Integer MAX_FREQUENCY = 1000;

    private final FrequencyStore store = new FrequencyStore();

    /**
     * Static and shared by all instances. locks holds one lock object per key, and entries are
     * never removed.
     */
    private static Map<String, FrequencyRecord> records = Collections.synchronizedMap(new HashMap<>());
    private static ConcurrentHashMap<String, Object> locks = new ConcurrentHashMap<>();

    boolean isUnderLimit(String key) {
        boolean availableToQuery = false;
        if (!TextUtils.isEmpty(key)) {
            // putIfAbsent followed by get makes every thread lock the one object stored first for
            // the key, even when several threads race to add one.
            locks.putIfAbsent(key, new Object());
            synchronized (locks.get(key)) {
                FrequencyRecord record = records.get(key);
                if (record == null) {
                    record = store.loadRecord(key);
                    records.put(key, record);
                }
                if (record == null || !record.isSameDay()) {
                    record = new FrequencyRecord();
                    records.put(key, new FrequencyRecord());
                }
                try {
                    // Checked before the increment: the 1000th call of a day sees 999 and passes,
                    // while the 1001st sees 1000 and fails. Counting continues past the limit.
                    availableToQuery = record.count < MAX_FREQUENCY.intValue();
                } finally {
                    // We should increase query frequency in case of exception.
                    FrequencyRecord increased = record.increment();
                    records.put(key, increased);
                    store.saveRecord(key, increased);
                }
            }
        }
        // A null or empty key is never under the limit and leaves the store untouched.
        return availableToQuery;
    }

    private static class FrequencyStore extends PrefsStore {
        private void saveRecord(String key, FrequencyRecord record) {
            String recordString = record.toString();
            putString(buildKey(key), recordString);
        }

        private FrequencyRecord loadRecord(String key) {
            String recordString = getString(buildKey(key));
            return FrequencyRecord.fromJson(recordString);
        }

        private String buildKey(String key) {
            return String.format("query_frequency_%s", key);
        }
    }

    static class FrequencyRecord {

        private static final long DAY_MILLIS = TimeUnit.DAYS.toMillis(1);

        /**
         * These names are the JSON keys persisted by saveRecord; changing them stops loadRecord
         * from reading the values in existing stored records.
         */
        @SerializedName("frequency")
        final int count;
        @SerializedName("ms")
        final long timestamp;

        FrequencyRecord() {
            this(0, System.currentTimeMillis());
        }

        private FrequencyRecord(int count, long timestamp) {
            this.count = count;
            this.timestamp = timestamp;
        }

        public static FrequencyRecord fromJson(String json) {
            Gson gson = new Gson();
            return gson.fromJson(json, FrequencyRecord.class);
        }

        FrequencyRecord increment() {
            return new FrequencyRecord(count + 1, timestamp);
        }

        boolean isSameDay() {
            // Compares whole days since the epoch, so the day rolls over at UTC midnight. A record
            // stamped 23:59 UTC is reset by a call at 00:01 UTC.
            return timestamp / DAY_MILLIS == System.currentTimeMillis() / DAY_MILLIS;
        }

        @Override
        public String toString() {
            Gson gson = new Gson();
            return gson.toJson(this);
        }
    }
}
