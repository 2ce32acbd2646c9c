/*
 * Root of the JSON entities. toJson serializes through GsonUtils using the subclass's type name,
 * toString returns that same JSON, and toJsonObject parses it back into an org.json JSONObject.
 */
package com.xiaomi.ad.entity.base;

import com.xiaomi.ad.entity.util.GsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonEntity implements JsonObjectConvertible {

	public JsonEntity() {
	}

	@Override
	public final JSONObject toJsonObject() {
		try {
			return new JSONObject(toJson());
		} catch (JSONException e) {
			// JSONException is rethrown unchecked, with the type name and the JSON text in the
			// message.
			throw new RuntimeException("should NEVER happen, " + getTypeName() + ": " + toJson(), e);
		}
	}

	@Override
	public final String toJson() {
		return GsonUtils.toJson(this, getTypeName());
	}

	@Override
	public final String toString() {
		return toJson();
	}

	/**
	 * Each subclass supplies the tag that is passed to GsonUtils.
	 */
	protected abstract String getTypeName();
}
