package com.pelnenia.sanxiatrip.events;

/**
 * 打开"我的"页面中的钱包
 */
public class EventMainTabWallet {
}
