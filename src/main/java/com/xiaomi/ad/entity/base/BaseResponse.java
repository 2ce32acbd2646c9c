/*
 * Common response base: Gson reads status and message from JSON keys of those names, and isSuccess
 * compares status with STATUS_SUCCESS.
 */
package com.xiaomi.ad.entity.base;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public abstract class BaseResponse extends JsonEntity implements Response {
	@Expose
	@SerializedName(value = "status")
	private int status = STATUS_UNKNOWN;

	@Expose
	@SerializedName(value = "message")
	private String message;

	public BaseResponse() {
	}

	@Override
	public final int getStatus() {
		return this.status;
	}

	@Override
	public final boolean isSuccess() {
		return this.status == STATUS_SUCCESS;
	}

	@Override
	public final String getMessage() {
		return this.message;
	}
}
