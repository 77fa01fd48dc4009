/*
 * Models one complaint as Gson reads it from JSON, mapping server keys such as createtime,
 * complain_person and zt onto private fields behind plain getters and setters. Its three
 * timestamps are epoch milliseconds. Each timestamp has an overload that takes a date pattern and
 * either formats it for display or returns null when the field is 0. Gson leaves a long at 0 when
 * its key is absent, and the server may also send 0. The class is Serializable, so a whole
 * complaint can go through Java serialization.
 */
package com.pelnenia.sanxiatrip.models.api.bean;

import com.blankj.utilcode.util.TimeUtils;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.SimpleDateFormat;

public class Complain implements Serializable {
    public static final int STATUS_UN_HANDLE = 1;
    public static final int STATUS_HANDLED = 2;
    @Expose
    @SerializedName("id")
    private String thisId;

    /**
     * Epoch milliseconds, as TimeUtils.millis2String reads it in getCreateTime(String), where 0
     * means no time.
     */
    @Expose
    @SerializedName("createtime")
    private long createTime;
    @Expose
    @SerializedName("happentime")
    private long happenTime;
    @Expose
    @SerializedName("complain_person")
    private String person;
    @Expose
    @SerializedName("complain_content")
    private String content;
    @Expose
    private String tel;
    @Expose
    private String userId;
    @Expose
    @SerializedName("zt")
    private int status;
    @Expose
    @SerializedName("deal_info")
    private String dealInfo;
    @Expose
    @SerializedName("replytime")
    private long replyTime;

    public String getThisId() {
        return thisId;
    }

    public void setThisId(String thisId) {
        this.thisId = thisId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getHappenTime() {
        return happenTime;
    }

    public void setHappenTime(long happenTime) {
        this.happenTime = happenTime;
    }

    public String getPerson() {
        return person;
    }

    public void setPerson(String person) {
        this.person = person;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getDealInfo() {
        return dealInfo;
    }

    public void setDealInfo(String dealInfo) {
        this.dealInfo = dealInfo;
    }

    public long getReplyTime() {
        return replyTime;
    }

    public void setReplyTime(long replyTime) {
        this.replyTime = replyTime;
    }

    /**
     * A new SimpleDateFormat is built on each call, so no instance of that non-thread-safe class
     * is shared between threads. A pattern such as yyyy-MM-dd is applied in the device's default
     * time zone and locale. An invalid pattern makes the constructor throw
     * IllegalArgumentException.
     */
    public String getCreateTime(String pattern) {
        if (createTime == 0) {
            return null;
        } else {
            SimpleDateFormat format = new SimpleDateFormat(pattern);
            return TimeUtils.millis2String(createTime, format);
        }
    }

    /**
     * Same rule as getCreateTime(String): a happenTime of 0 gives null rather than a formatted
     * epoch start.
     */
    public String getHappenTime(String pattern) {
        if (happenTime == 0) {
            return null;
        } else {
            SimpleDateFormat format = new SimpleDateFormat(pattern);
            return TimeUtils.millis2String(happenTime, format);
        }
    }

    /**
     * Same rule for replyTime, so callers must be ready for a null result.
     */
    public String getReplyTime(String pattern) {
        if (replyTime == 0) {
            return null;
        } else {
            SimpleDateFormat format = new SimpleDateFormat(pattern);
            return TimeUtils.millis2String(replyTime, format);
        }
    }
}
