/*
 * Extends the JSON string contract with conversion to an org.json JSONObject.
 */
package com.xiaomi.ad.entity.base;

import org.json.JSONObject;

public interface JsonObjectConvertible extends JsonConvertible {
	JSONObject toJsonObject();
}
