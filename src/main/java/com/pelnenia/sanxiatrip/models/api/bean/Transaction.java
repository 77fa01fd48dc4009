/*
 * Models one payment or recharge record as Gson reads it from JSON, mapping server keys such as
 * pay_way, before_balance and order_no onto fields. Most fields are private behind getters and
 * setters, while appUserNo, payAmount, tradeNo and payStatus are public. Money amounts are ints in
 * hundredths, and the Str methods divide by 100 to give text with two decimals. Timestamps are
 * epoch milliseconds, formatted with a pattern the caller chooses. The int constants name codes
 * for state, payWay and payStatus, and getPayStatusStr turns payStatus into a label by using it as
 * an array index.
 */
package com.pelnenia.sanxiatrip.models.api.bean;

import com.blankj.utilcode.util.TimeUtils;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.SimpleDateFormat;

public class Transaction implements Serializable {
    public static final int STATE_UN_REFUND = 0;
    public static final int STATE_REFUNDED = 1;

    public static final int PAY_WAY_WECHAT = 1;
    public static final int PAY_WAY_ALIPAY = 2;

    /**
     * These three values equal the label indexes in getPayStatusStr, so 0, 1 and 2 pick the labels
     * in the same order. Adding a status means adding a label at the matching index.
     */
    public static final int PAY_STATUS_PAYING = 0;
    public static final int PAY_STATUS_PAID = 1;
    public static final int PAY_STATUS_PAY_FAIL = 2;

    @Expose
    @SerializedName("id")
    private String thisId;
    @Expose
    private String remark;
    @Expose
    private int state;
    @Expose
    @SerializedName("createtime")
    private long createTime;

    @Expose
    @SerializedName("user_no")
    private String userNo;
    @Expose
    private String sno;
    @Expose
    @SerializedName("cloudcard_id")
    private String cardId;
    @Expose
    @SerializedName("pay_way")
    private int payWay;
    /**
     * Money ints like this one hold hundredths: 1234 becomes "12.34" through the matching Str
     * method.
     */
    @Expose
    @SerializedName("recharge_money")
    private int rechargeMoney;
    @Expose
    @SerializedName("pre_money")
    private int preMoney;
    @Expose
    @SerializedName("after_money")
    private int afterMoney;
    @Expose
    @SerializedName("transaction_no")
    private String transactionNo;
    @Expose
    @SerializedName("before_balance")
    private int beforeBalance;
    @Expose
    @SerializedName("pay_time")
    private long payTime;
    @Expose
    @SerializedName("after_balance")
    private int afterBalance;

    @Expose
    @SerializedName("pay_amt")
    private int payAmt;//本次充值的实际付款
    @Expose
    @SerializedName("card_no")
    private String cardNo;
    @Expose
    @SerializedName("order_no")
    private String orderNo;
    @Expose
    @SerializedName("appUserId")
    public String appUserNo;
    /**
     * Unlike the int money fields, this paid amount is text, so getPayAmountStr parses it before
     * scaling.
     */
    @Expose
    public String payAmount;
    @Expose
    public String tradeNo;
    /**
     * Used directly as an array index in getPayStatusStr.
     */
    @Expose
    public int payStatus;
    @Expose
    private int amt;//本次充值金额;

    public int getAmt() {
        return amt;
    }

    public void setAmt(int amt) {
        this.amt = amt;
    }

    public String getThisId() {
        return thisId;
    }

    public void setThisId(String thisId) {
        this.thisId = thisId;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getUserNo() {
        return userNo;
    }

    public void setUserNo(String userNo) {
        this.userNo = userNo;
    }

    public String getSno() {
        return sno;
    }

    public void setSno(String sno) {
        this.sno = sno;
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public int getPayWay() {
        return payWay;
    }

    public void setPayWay(int payWay) {
        this.payWay = payWay;
    }

    public int getRechargeMoney() {
        return rechargeMoney;
    }

    public void setRechargeMoney(int rechargeMoney) {
        this.rechargeMoney = rechargeMoney;
    }

    public int getPreMoney() {
        return preMoney;
    }

    public void setPreMoney(int preMoney) {
        this.preMoney = preMoney;
    }

    public int getAfterMoney() {
        return afterMoney;
    }

    public void setAfterMoney(int afterMoney) {
        this.afterMoney = afterMoney;
    }

    public String getTransactionNo() {
        return transactionNo;
    }

    public void setTransactionNo(String transactionNo) {
        this.transactionNo = transactionNo;
    }

    public int getBeforeBalance() {
        return beforeBalance;
    }

    public void setBeforeBalance(int beforeBalance) {
        this.beforeBalance = beforeBalance;
    }

    public int getPayAmt() {
        return payAmt;
    }

    public void setPayAmt(int payAmt) {
        this.payAmt = payAmt;
    }

    public int getAfterBalance() {
        return afterBalance;
    }

    public void setAfterBalance(int afterBalance) {
        this.afterBalance = afterBalance;
    }

    public long getPayTime() {
        return payTime;
    }

    public void setPayTime(long payTime) {
        this.payTime = payTime;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    /**
     * There is no zero check, so a createTime of 0 formats as the epoch start. A new
     * SimpleDateFormat per call keeps that non-thread-safe class unshared.
     */
    public String getCreateTime(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        return TimeUtils.millis2String(createTime, format);
    }
    /**
     * Same as getCreateTime(String), but for payTime.
     */
    public String getPayTime(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        return TimeUtils.millis2String(payTime, format);
    }
    /**
     * Divides by 100f and rounds to two places: an afterMoney of 1234 gives "12.34" and 5 gives
     * "0.05". String.format uses the default locale, so some locales print a comma as the decimal
     * separator. The other int Str methods below work the same way.
     */
    public String getAfterMoneyStr(){
        return String.format("%.2f",afterMoney/100f);
    }

    public String getRechargeMoneyStr(){
        return String.format("%.2f",rechargeMoney/100f);
    }
    public String getAfterBalanceStr(){
        return String.format("%.2f",afterBalance/100f);
    }
    public String getPayAmtStr(){
        return String.format("%.2f",payAmt/100f);
    }

    /**
     * payStatus indexes the label array directly, so 1 returns the second label. A negative value,
     * or 3 and above, throws ArrayIndexOutOfBoundsException. That is a subclass of
     * IndexOutOfBoundsException, so it is caught and an empty string is returned.
     */
    public String getPayStatusStr(){
        String string[] = {"支付中","已支付","支付失败"};
        try {
            return string[payStatus];
        }catch (IndexOutOfBoundsException e){
            return "";
        }
    }

    /**
     * "250" gives "2.50". A missing payAmount, or text that is not a number, gives an empty string
     * instead of throwing.
     */
    public String getPayAmountStr(){
        // Float.parseFloat throws NullPointerException for a null payAmount and
        // NumberFormatException for text such as "abc"; both are caught below.
        try {
            return String.format("%.2f",Float.parseFloat(payAmount)/100f);
        } catch (NumberFormatException | NullPointerException e) {
            return "";
        }
    }
}
