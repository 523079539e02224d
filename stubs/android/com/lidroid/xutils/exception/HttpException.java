package com.lidroid.xutils.exception;

/**
 * Replacement for xUtils 2 (not served): a failed request, with the HTTP status as its code
 * (0 when no answer came).
 */
public class HttpException extends Exception {
    private int exceptionCode;

    public HttpException(int exceptionCode, String message) {
        super(message);
        this.exceptionCode = exceptionCode;
    }

    public HttpException(Throwable cause) {
        super(cause.getMessage(), cause);
    }

    public int getExceptionCode() {
        return exceptionCode;
    }
}
