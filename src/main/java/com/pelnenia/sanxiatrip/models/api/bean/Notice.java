/*
 * Models one notice as Gson reads it from JSON, mapping keys such as notice_content, read_count
 * and notice_type onto private fields with plain getters and setters. Only createTime gets extra
 * logic: getCreateTime(String) formats its epoch milliseconds with a pattern the caller chooses.
 */
package com.pelnenia.sanxiatrip.models.api.bean;

import com.blankj.utilcode.util.TimeUtils;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.SimpleDateFormat;

public class Notice implements Serializable {
    /**
     * The values 1 and 0 named for the zd field. Gson leaves zd at 0 when its key is absent.
     */
    public static final int IS_ZD_YES = 1;
    public static final int IS_ZD_NO = 0;
    @Expose
    @SerializedName("id")
    private String thisId;

    @Expose
    @SerializedName("createtime")
    private long createTime;
    @Expose
    @SerializedName("notice_content")
    private String content;
    @Expose
    private String title;
    @Expose
    @SerializedName("read_count")
    private int readCount;
    @Expose
    @SerializedName("notice_type")
    private int noticeType;
    @Expose
    private int zd;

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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getReadCount() {
        return readCount;
    }

    public void setReadCount(int readCount) {
        this.readCount = readCount;
    }

    public int getNoticeType() {
        return noticeType;
    }

    public void setNoticeType(int noticeType) {
        this.noticeType = noticeType;
    }

    public int getZd() {
        return zd;
    }

    public void setZd(int zd) {
        this.zd = zd;
    }

    /**
     * There is no zero check, so a createTime of 0 formats as the epoch start, not null. A new
     * formatter per call avoids sharing one SimpleDateFormat across threads.
     */
    public String getCreateTime(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        return TimeUtils.millis2String(createTime, format);
    }
}
