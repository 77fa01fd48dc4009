/*
 * Ordered form parameters for ApiClient. The LinkedHashMap keeps insertion order, and re-adding a
 * key replaces its value in place.
 */
package com.pelnenia.sanxiatrip.models.api.bean.request;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 接口请求参数
 */
public class ApiRequest {
    private final Map<String, String> mParams = new LinkedHashMap<>();

    public void addParam(String key, String value) {
        mParams.put(key, value);
    }

    public Map<String, String> getParams() {
        return mParams;
    }
}
