/*
 * Error result for a timed-out request, carrying code -6001 and a fixed message.
 */
package com.zenririo.tcsdk.voc.error;

import com.zenririo.tcsdk.voc.openapi.ErrorResult;

/**
 * 请求超时
 */
public class RequestTimeoutError extends ErrorResult {

    /**
     * 默认构造方法
     */
    public RequestTimeoutError() {
        super(-6001, "\u8bf7\u6c42\u8d85\u65f6");
    }
}
