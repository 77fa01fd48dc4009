/*
 * Holds a weather report read by Gson and builds a one-line description from its weather and
 * temperature text.
 */
package com.pelnenia.sanxiatrip.models.api.bean;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class Weather implements Serializable {
    @Expose
    public String weather;
    @Expose
    public String temperature;
    @Expose
    public String reporttime;

    /**
     * Temperature decides the form: "Sunny" with "25" gives "Sunny 25℃", "25" alone gives "25℃",
     * "Sunny" alone gives "Sunny", and neither gives an empty string.
     */
    public String getWeatherDesc() {
        String desc = "";
        if (!TextUtils.isEmpty(temperature)){
            desc = (TextUtils.isEmpty(weather)? "":weather+" ") + temperature + "℃";
        }else {
            if (!TextUtils.isEmpty(weather)) desc = weather;
        }
        return desc;
    }

}
