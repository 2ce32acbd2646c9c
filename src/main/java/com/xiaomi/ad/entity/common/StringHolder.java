/*
 * Gson reads value from the "value" member; @Expose keeps it when Gson is built to take exposed
 * fields only.
 */
package com.xiaomi.ad.entity.common;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A text the ad server sends as an object ({"value": "..."}), as in a material's titleHolder.
 */
public class StringHolder {
    @Expose
    @SerializedName("value")
    public String value;
}
