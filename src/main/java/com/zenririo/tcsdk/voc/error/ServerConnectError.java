/*
 * Error result for a failed server connection, carrying code -6004 and a fixed message.
 */
package com.zenririo.tcsdk.voc.error;

import com.zenririo.tcsdk.voc.openapi.ErrorResult;

/**
 * 连接服务器失败
 */
public class ServerConnectError extends ErrorResult {

    /**
     * 默认构造方法
     */
    public ServerConnectError() {
        super(-6004, "\u8fde\u63a5\u670d\u52a1\u5668\u5931\u8d25");
    }
}
