/*
 * Holds one failure for Action.fail. The fields are private with no setters, so values never
 * change after construction, and toString renders new ErrorResult(401, "x") as {errCode=401,
 * errDesc=x}.
 */
package com.zenririo.tcsdk.voc.openapi;

/**
 * 请求失败的错误码与错误描述
 */
public class ErrorResult {

    private int errCode;
    private String errDesc;

    public ErrorResult(int errCode, String errDesc) {
        this.errCode = errCode;
        this.errDesc = errDesc;
    }

    public int getErrCode() {
        return errCode;
    }

    public String getErrDesc() {
        return errDesc;
    }

    @Override
    public String toString() {
        return "{errCode=" + errCode + ", errDesc=" + errDesc + "}";
    }
}
