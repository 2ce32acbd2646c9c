// Stand-in for the Xiaomi ad SDK, which no registry serves: a list as a read-only list, empty for null.
package com.xiaomi.ad.entity.util;

import java.util.Collections;
import java.util.List;

public final class ListUtils {
    private ListUtils() {
    }

    public static <T> List<T> asList(List<T> list) {
        return list == null ? Collections.<T>emptyList() : Collections.unmodifiableList(list);
    }
}
