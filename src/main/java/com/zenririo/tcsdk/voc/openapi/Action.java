/*
 * ITCApi's call-control methods answer through this interface, with Boolean or Integer results.
 */
package com.zenririo.tcsdk.voc.openapi;

/**
 * 异步请求的回调：成功时 accept 收到结果，失败时 fail 收到错误
 */
public interface Action<T> {

    void accept(T result);

    void fail(ErrorResult errorResult);
}
