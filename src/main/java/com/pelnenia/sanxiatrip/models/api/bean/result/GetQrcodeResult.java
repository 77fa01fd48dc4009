package com.pelnenia.sanxiatrip.models.api.bean.result;

import com.google.gson.annotations.Expose;

/**
 * 乘车码：resultCode 为 Base64 图片，或 -1 到 -4 的错误码
 */
public class GetQrcodeResult {
    @Expose
    public String resultCode;
    @Expose
    public String url;
}
