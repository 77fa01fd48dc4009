/*
 * Holds one area read by Gson from JSON: the keys id, default, areaName and adcode land in the
 * public fields below, and Serializable lets the whole object go through Java serialization.
 */
package com.pelnenia.sanxiatrip.models.api.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Area implements Serializable {
    @Expose
    @SerializedName("id")
    public String thisId;
    @Expose
    @SerializedName("default")
    public boolean isDefault;
    @Expose
    @SerializedName("areaName")
    public String name;
    @Expose
    @SerializedName("adcode")
    public String code;
}
