/*
 * The fields are public, static and non-final, so any code can replace the key or the server at
 * run time.
 */
package com.sellelor.analytics.qsanalytics;

/**
 * Settings of the analytics agent: the app key that signs each upload and the server it goes to.
 */
public class Constants {
    public static String appKey = "";
    public static String serverUrl = "https://analytics.example";
}
