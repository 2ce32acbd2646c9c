/*
 * Generic list response that Gson fills from the JSON key adInfos or, as an alternate, adInfoList.
 * Every accessor goes through CollectionUtils instead of touching the items field directly.
 */
package com.xiaomi.ad.entity.base;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.xiaomi.ad.internal.common.util.CollectionUtils;

import java.util.List;

public abstract class AdItemList<T extends AdInfo> extends BaseResponse implements AdItemResult {
	@Expose
	@SerializedName(value = "adInfos", alternate = { "adInfoList" })
	private List<T> items;

	public AdItemList() {
	}

	public final T itemAt(int i) {
		return CollectionUtils.elementAt(items, i);
	}

	@Override
	public final boolean isEmpty() {
		return CollectionUtils.isEmpty(items);
	}

	@Override
	public JsonObjectConvertible getItem(int i) {
		return itemAt(i);
	}

	@Override
	public final List<T> getItems() {
		return CollectionUtils.asList(items);
	}

	@Override
	public final int getCount() {
		return CollectionUtils.size(items);
	}
}
