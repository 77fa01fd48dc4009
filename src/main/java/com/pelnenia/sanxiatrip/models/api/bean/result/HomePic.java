/*
 * One picture path from getHomePic data, filled through @Expose.
 */
package com.pelnenia.sanxiatrip.models.api.bean.result;

import com.google.gson.annotations.Expose;

/**
 * 首页轮播图片
 */
public class HomePic {
    @Expose
    private String picPath;

    public String getPicPath() {
        return picPath;
    }
}
