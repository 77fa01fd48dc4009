package com.pelnenia.sanxiatrip.events;

/**
 * 网页脚本请求返回首页
 */
public class EventJSBackToIndex {
}
