/*
 * ApiClient posts one of these two to the main thread per sent request.
 */
package com.pelnenia.sanxiatrip.models.api;

/**
 * 接口回调，在主线程执行
 */
public interface ResponseListener<T> {
    void onSuccess(String message, T data);

    void onFail(String message);
}
