/*
 * Contract for objects that can render themselves as a JSON string.
 */
package com.xiaomi.ad.entity.base;

public interface JsonConvertible {
	String toJson();
}
