/*
 * Models an ad display condition parsed from JSON: an enabled flag, an optional geographic slot
 * and an optional time range. fromJson parses a single object through GsonUtils with the tag
 * Condition, and parseList applies it to each element of a JSONArray. The has* methods only test
 * whether slot or timeRange is present; none of them reads enabled or checks the stored values.
 */
package com.xiaomi.ad.entity.common;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.xiaomi.ad.entity.base.JsonEntity;
import com.xiaomi.ad.entity.util.GsonUtils;
import com.xiaomi.ad.internal.common.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Condition extends JsonEntity {
	private static final double VERSION = 1;

	private static final String TAG = "Condition";

	public static Condition fromJson(String s) {
		return GsonUtils.fromJson(Condition.class, s, TAG);
	}

	/**
	 * Returns null for a null array. Otherwise it adds one parsed Condition per element; if
	 * getJSONObject or parsing throws partway through, the error is logged and the conditions
	 * gathered so far are returned.
	 */
	public static List<Condition> parseList(JSONArray array) {
		if (array == null) {
			return null;
		}

		List<Condition> conditions = new ArrayList<Condition>();
		try {
			JSONObject item;
			for (int i = 0; i < array.length(); i++) {
				item = array.getJSONObject(i);
				if (item != null) {
					conditions.add(fromJson(item.toString()));
				}
			}
		} catch (Exception e) {
			Logger.error(TAG, "condition paser:", e);
		}
		return conditions;
	}

	@Expose
	private boolean enabled;

	@Expose
	private Slot slot;

	@Expose
	private TimeRange timeRange;

	public boolean isEnabled() {
		return this.enabled;
	}

	public Slot getSlot() {
		return this.slot;
	}

	public TimeRange getTimeRange() {
		return this.timeRange;
	}

	public boolean hasCondition() {
		return this.slot != null || this.timeRange != null;
	}

	public boolean hasSlot() {
		return this.slot != null;
	}

	public boolean hasTimeRange() {
		return this.timeRange != null;
	}

	@Override
	protected String getTypeName() {
		return TAG;
	}

	public static class Slot extends JsonEntity {
		private static final double VERSION = 1;

		private static final String TAG = "Slot";

		@Expose
		@SerializedName(value = "lng")
		private double lng;
		@Expose
		@SerializedName(value = "lat")
		private double lat;
		@Expose
		@SerializedName(value = "r")
		private double radius;

		public double getLng() {
			return this.lng;
		}

		public double getLat() {
			return this.lat;
		}

		public double getRadius() {
			return this.radius;
		}

		@Override
		protected String getTypeName() {
			return TAG;
		}
	}

	public static class TimeRange extends JsonEntity {
		private static final double VERSION = 1;

		private static final String TAG = "TimeRange";

		@Expose
		private long start;
		@Expose
		private long end;

		public long getStart() {
			return this.start;
		}

		public long getEnd() {
			return this.end;
		}

		public boolean isInRange() {
			long now = System.currentTimeMillis();
			// Both ends are inclusive, and an inverted range is never in range; for example, start
			// 1000 and end 2000 gives true at now 1000, 1500 or 2000 and false at 2001.
			return this.start <= this.end && now >= this.start && now <= this.end;
		}

		public boolean isValid() {
			// Stricter on the bounds than isInRange (both must be positive and start strictly
			// before end), but it only requires that end is still ahead, so a range that has not
			// started yet is valid though not in range.
			return (this.start > 0) && (this.end > 0) && (this.start < this.end)
					&& (System.currentTimeMillis() < this.end);
		}

		@Override
		protected String getTypeName() {
			return TAG;
		}
	}
}
