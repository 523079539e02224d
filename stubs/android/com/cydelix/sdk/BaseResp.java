// Stand-in for the meeting SDK's result envelope (com.cydelix.sdk, not served): result flag, error code, message and data.
package com.cydelix.sdk;

public class BaseResp<T> {
    private boolean result;
    private int errorCode;
    private String errorMsg;
    private T data;

    public void setReturn(boolean result, int errorCode, String errorMsg, T data) {
        this.result = result;
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
        this.data = data;
    }

    public void setReturn(boolean result, T data) {
        setReturn(result, 0, "", data);
    }

    public boolean getResult() { return result; }
    public int getErrorCode() { return errorCode; }
    public String getErrorMsg() { return errorMsg; }
    public T getData() { return data; }
}
