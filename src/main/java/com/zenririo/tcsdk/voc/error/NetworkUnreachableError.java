/*
 * Error result for an unreachable network, carrying code -6002 and a fixed message.
 */
package com.zenririo.tcsdk.voc.error;

import com.zenririo.tcsdk.voc.openapi.ErrorResult;

/**
 * 网络无法连接
 */
public class NetworkUnreachableError extends ErrorResult {

    /**
     * 默认构造方法
     */
    public NetworkUnreachableError() {
        super(-6002, "\u65e0\u6cd5\u8fde\u63a5\u7f51\u7edc");
    }
}
