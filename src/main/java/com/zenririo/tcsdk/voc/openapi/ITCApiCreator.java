/*
 * Builds a new VocApiImpl on every call, bound to the given Context, with tel and pwd wrapped in
 * Credentials.
 */
package com.zenririo.tcsdk.voc.openapi;

import android.content.Context;

import com.zenririo.tcsdk.voc.conf.VocApiImpl;
import com.zenririo.tcsdk.voc.credentials.Credentials;

/**
 * 电话会议接口的创建入口
 */
public class ITCApiCreator {

    /**
     * @param context 上下文
     * @param tel 登录用户号码
     * @param pwd 登录用户密码
     */
    public static ITCApi create(Context context, String tel, String pwd) {
        return new VocApiImpl(context, new Credentials(tel, pwd));
    }
}
