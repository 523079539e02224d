/*
 * Wraps the library's connectivity check: checkNetType only answers, while checkNetwork also
 * toasts when offline, so a caller can stop with one call.
 */
package com.velvitro.smarteducation.util;

import android.content.Context;
import android.widget.Toast;

import com.zenririo.tcsdk.voc.log.NetworkUtils;

/** The state of the device's network. */
public class NetUtil {

    /** Whether a network is connected, of any type. */
    public static boolean checkNetType(Context context) {
        return NetworkUtils.isNetworkConnected(context);
    }

    /** Tells the user when no network is connected; whether one is. */
    public static boolean checkNetwork(Context context) {
        boolean connected = checkNetType(context);
        if (!connected) {
            // The toast asks the user to check the network settings.
            Toast.makeText(context, "网络不可用，请检查网络设置", Toast.LENGTH_SHORT).show();
        }
        return connected;
    }
}
