/*
 * User fields read from API data, where only @Expose fields are filled. DataModel also stores this
 * object as JSON; the login reply supplies the token.
 */
package com.pelnenia.sanxiatrip.models.api.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 用户信息；登录接口同时带回 token
 */
public class UserMessage implements Serializable {
    @Expose
    private String userNo;
    @Expose
    private String userName;
    @Expose
    private String tel;
    @Expose
    private String token;

    public String getUserNo() {
        return userNo;
    }

    public String getUserName() {
        return userName;
    }

    public String getTel() {
        return tel;
    }

    public String getToken() {
        return token;
    }
}
