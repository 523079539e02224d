/*
 * Reads connectivity and Wi-Fi state from system services on each call, with no caching.
 * activeNetwork is the shared first step of the three connectivity checks, and each of them treats
 * a missing service or network as not connected.
 */
package com.cydelix.tangmeeting.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

public class NetworkUtil {
    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when the service is unavailable or no network is active; the callers below map both
        // cases to false or "none".
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static String getNetTypeString(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Any connected type other than Wi-Fi, Ethernet for example, is reported as "mobile".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    /** Whether this phone is a Wi-Fi hotspot; false when the system won't tell. */
    public static boolean isWifiApOpen(Context context) {
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // isWifiApEnabled is looked up by reflection; any failure, including a null manager or
            // a missing method, falls into the catch and gives false.
            return (Boolean) WifiManager.class.getMethod("isWifiApEnabled").invoke(wm);
        } catch (Exception e) {
            return false;
        }
    }

    /** The phone's address on the Wi-Fi, e.g. "192.168.1.23"; empty when it has none. */
    public static String getIpAddress(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcp = wm == null ? null : wm.getDhcpInfo();
        if (dhcp == null || dhcp.ipAddress == 0) {
            return "";
        }
        int ip = dhcp.ipAddress;
        // ipAddress holds the first octet in its lowest byte, so 0x1701A8C0 gives 192 (0xC0), 168
        // (0xA8), 1 and 23.
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
    }

    /** The last part of an address, e.g. "23" for "192.168.1.23". */
    public static String getIpAddressLastNumber(String ipAddress) {
        if (ipAddress == null) {
            return "";
        }
        // With no dot, lastIndexOf gives -1 and the whole text is returned.
        return ipAddress.substring(ipAddress.lastIndexOf('.') + 1);
    }
}
