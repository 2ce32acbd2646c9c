// Stand-in for the Xiaomi ad SDK, which no registry serves: null-safe helpers for the ad entities' lists.
package com.xiaomi.ad.internal.common.util;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

public final class CollectionUtils {
    private CollectionUtils() {
    }

    /** A read-only view of the list, empty for null. */
    public static <T> List<T> asList(List<T> list) {
        return list == null ? Collections.<T>emptyList() : Collections.unmodifiableList(list);
    }

    /** The element at index, or null when the list is null or too short. */
    public static <T> T elementAt(List<T> list, int index) {
        return list == null || index < 0 || index >= list.size() ? null : list.get(index);
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static int size(Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }
}
