// Stand-in for the Xiaomi ad SDK, which no registry serves: ad entities to and from JSON with Gson (only @Expose fields).
package com.xiaomi.ad.entity.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.xiaomi.ad.internal.common.util.Logger;

public final class GsonUtils {
    private static final Gson GSON = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

    private GsonUtils() {
    }

    /** The entity read from json; null (logged under tag) when it doesn't parse. */
    public static <T> T fromJson(Class<T> type, String json, String tag) {
        try {
            return GSON.fromJson(json, type);
        } catch (JsonParseException e) {
            Logger.error(tag, "fromJson failed: " + json, e);
            return null;
        }
    }

    public static String toJson(Object entity, String tag) {
        return GSON.toJson(entity);
    }
}
