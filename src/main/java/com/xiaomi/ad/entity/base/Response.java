/*
 * Status and message shared by JSON results; status -1 means unknown and 0 means success.
 */
package com.xiaomi.ad.entity.base;

/**
 * Json结果中的公共部分: 状态与消息.
 */
public interface Response extends JsonObjectConvertible {

	public static final int STATUS_UNKNOWN = -1;

	static final int STATUS_SUCCESS = 0;

	int getStatus();

	boolean isSuccess();

	String getMessage();
}
