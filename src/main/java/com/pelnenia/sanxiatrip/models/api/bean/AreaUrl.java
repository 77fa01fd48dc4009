/*
 * A Gson-mapped pair of URL strings plus the JSON default flag; unlike Area, it is not
 * Serializable.
 */
package com.pelnenia.sanxiatrip.models.api.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AreaUrl {
    @Expose
    @SerializedName("default")
    public boolean isDefault;
    @Expose
    public String hccxurl;
    @Expose
    public String ssgjurl;


}
