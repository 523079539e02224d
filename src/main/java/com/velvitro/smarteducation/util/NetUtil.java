package com.velvitro.smarteducation.util;

import android.content.Context;

import com.zenririo.tcsdk.voc.log.NetworkUtils;

/** The state of the device's network. */
public class NetUtil {

    /** Whether a network is connected, of any type. */
    public static boolean checkNetType(Context context) {
        return NetworkUtils.isNetworkConnected(context);
    }
}
