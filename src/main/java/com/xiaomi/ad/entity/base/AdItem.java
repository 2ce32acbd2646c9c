/*
 * Base for ad entities built by Gson; it holds the extra string read from the JSON key ex, and a
 * timestamp that stays 0 when the key is absent.
 */
package com.xiaomi.ad.entity.base;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.xiaomi.ad.internal.common.util.StringUtils;

/**
 * 广告实体的基类,包含ex(字符串),timestamp(长整型)两个公共属性
 */
public abstract class AdItem extends JsonEntity implements AdInfo {
	@Expose
	@SerializedName(value = "ex")
	private String extra;

	@Expose
	private long timestamp = 0;

	public AdItem() {
	}

	@Override
	public final long getTimestamp() {
		return this.timestamp;
	}

	@Override
	public final String getExtra() {
		return StringUtils.normalize(this.extra);
	}
}
