/*
 * Models one line record as Gson reads it from JSON, mapping server keys such as is_care, up_down
 * and line_id onto private fields behind getters and setters. isFollowed() turns the int is_care
 * value into a boolean. createTime, in epoch milliseconds, can be formatted with a pattern the
 * caller chooses. lastTime and startTime already arrive as strings and pass through unchanged.
 */
package com.pelnenia.sanxiatrip.models.api.bean;

import com.blankj.utilcode.util.TimeUtils;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.SimpleDateFormat;

public class Follow implements Serializable {
    /**
     * These are the values for isFollowed (key is_care); only IS_FOLLOW_YES makes isFollowed()
     * return true.
     */
    public static final int IS_FOLLOW_YES = 1;
    public static final int IS_FOLLOW_NO = 0;
    public static final int UP = 0;
    public static final int DOWN = 1;

    @Expose
    @SerializedName("id")
    private String thisId;
    @Expose
    @SerializedName("createtime")
    private long createTime;
    /**
     * Kept as the raw int from JSON. Gson leaves it at 0 when is_care is missing, which reads as
     * not followed.
     */
    @Expose
    @SerializedName("is_care")
    private int isFollowed;
    @Expose
    private String endName;
    @Expose
    private String startName;
    @Expose
    @SerializedName("up_down")
    private int upDown;
    @Expose
    @SerializedName("last_time")
    private String lastTime;
    @Expose
    @SerializedName("line_name")
    private String lineName;
    @Expose
    @SerializedName("line_id")
    private String lineId;
    @Expose
    @SerializedName("start_time")
    private String startTime;
    @Expose
    private String detailUrl;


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

    public int getIsFollowed() {
        return isFollowed;
    }

    public void setIsFollowed(int isFollowed) {
        this.isFollowed = isFollowed;
    }

    public String getLineId() {
        return lineId;
    }

    public void setLineId(String lineId) {
        this.lineId = lineId;
    }

    public String getLineName() {
        return lineName;
    }

    public void setLineName(String lineName) {
        this.lineName = lineName;
    }

    public String getStartName() {
        return startName;
    }

    public void setStartName(String startName) {
        this.startName = startName;
    }

    public String getEndName() {
        return endName;
    }

    public void setEndName(String endName) {
        this.endName = endName;
    }

    public int getUpDown() {
        return upDown;
    }

    public void setUpDown(int upDown) {
        this.upDown = upDown;
    }

    public String getLastTime() {
        return lastTime;
    }

    public void setLastTime(String lastTime) {
        this.lastTime = lastTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    /**
     * True only for exactly 1. A value of 0, a missing key, or any other number such as 2 gives
     * false.
     */
    public boolean isFollowed(){
        return isFollowed == IS_FOLLOW_YES;
    }

    /**
     * Unlike Complain, there is no zero check here, so a createTime of 0 is formatted as the epoch
     * start instead of returning null. A new SimpleDateFormat per call keeps that non-thread-safe
     * formatter unshared.
     */
    public String getCreateTime(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        return TimeUtils.millis2String(createTime, format);
    }
}
