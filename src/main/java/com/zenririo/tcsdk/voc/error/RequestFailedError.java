/*
 * Error result for a failed request, carrying code -6000 and a fixed message.
 */
package com.zenririo.tcsdk.voc.error;

import com.zenririo.tcsdk.voc.openapi.ErrorResult;

/**
 * 请求失败
 */
public class RequestFailedError extends ErrorResult {

    /**
     * 默认构造方法
     */
    public RequestFailedError() {
        super(-6000, "\u8bf7\u6c42\u5931\u8d25");
    }
}
