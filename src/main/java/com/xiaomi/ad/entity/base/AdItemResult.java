/*
 * Response view of a list of JSON-convertible items, offering emptiness, indexed access and a
 * count.
 */
package com.xiaomi.ad.entity.base;

import java.util.List;

public interface AdItemResult extends Response {
	boolean isEmpty();

	<T extends JsonObjectConvertible> T getItem(int idx);

	<T extends JsonObjectConvertible> List<T> getItems();

	int getCount();
}
