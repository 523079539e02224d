package com.zenririo.tcsdk.voc.error;

import com.zenririo.tcsdk.voc.openapi.ErrorResult;

/**
 * 自定义错误
 */
public class CustomError extends ErrorResult {

    /**
     * 构造自定义错误
     * @param errorCode 错误码
     * @param message 错误提示
     */
    public CustomError(int errorCode, String message) {
        // The code and message pass through unchanged, with no range or null check.
        super(errorCode, message);
    }
}
