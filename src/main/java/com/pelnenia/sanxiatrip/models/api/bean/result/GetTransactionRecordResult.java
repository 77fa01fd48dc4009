/*
 * One page of Transaction entries from getTransactionRecordByMonth: the JSON key "list" maps to
 * transactions, and totalPage holds the page count. Both are filled only through @Expose.
 */
package com.pelnenia.sanxiatrip.models.api.bean.result;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.pelnenia.sanxiatrip.models.api.bean.Transaction;

import java.util.List;

/**
 * 交易记录分页结果
 */
public class GetTransactionRecordResult {
    @Expose
    @SerializedName("list")
    private List<Transaction> transactions;
    @Expose
    private int totalPage;

    public List<Transaction> getTransactions() {
        return transactions;
    }

    public int getTotalPage() {
        return totalPage;
    }
}
