/*
 * Builds one ITCApi from a Context, a phone number and a fixed third argument, and getApi returns
 * that same instance.
 */
package com.velvitro.smarteducation.tel;

import android.content.Context;

import com.zenririo.tcsdk.voc.openapi.ITCApi;
import com.zenririo.tcsdk.voc.openapi.ITCApiCreator;

/**
 * 第三方工具类，用于创建并持有ITCApi对象
 *
 */
public class TelClass {
    private ITCApi api;

    public TelClass(Context ctx,String telNumber){
        api = ITCApiCreator.create(ctx, telNumber, "12345678");
    }

    public ITCApi getApi(){
        return  api;
    }
}
