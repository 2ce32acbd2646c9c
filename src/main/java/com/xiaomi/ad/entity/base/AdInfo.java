/*
 * Read-only contract for ad entries: a timestamp and an extra string, plus JSON conversion.
 */
package com.xiaomi.ad.entity.base;

public interface AdInfo extends JsonObjectConvertible {
	long getTimestamp();

	String getExtra();
}
