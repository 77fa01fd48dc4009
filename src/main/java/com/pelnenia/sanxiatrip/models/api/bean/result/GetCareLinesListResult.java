/*
 * One page of Follow entries: the JSON key "list" maps to follows, and totalPage holds the page
 * count. Both are filled only because they carry @Expose.
 */
package com.pelnenia.sanxiatrip.models.api.bean.result;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.pelnenia.sanxiatrip.models.api.bean.Follow;

import java.util.List;

/**
 * 关注线路分页结果
 */
public class GetCareLinesListResult {
    @Expose
    @SerializedName("list")
    private List<Follow> follows;
    @Expose
    private int totalPage;

    public List<Follow> getFollows() {
        return follows;
    }

    public int getTotalPage() {
        return totalPage;
    }
}
