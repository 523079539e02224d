// Stand-in for the meeting service's HTTP answer envelope (com.cydelix.http.biz.resp, not served): status 0 is success.
package com.cydelix.http.biz.resp;

public class BaseResponse<T> {
    private int status;
    private T result;

    public BaseResponse(int status, T result) {
        this.status = status;
        this.result = result;
    }

    public int getStatus() { return status; }
    public T getResult() { return result; }
}
