// Stand-in for the meeting SDK's switches (com.cydelix.sdk, not served); TangInterface.showMinimzeFucBtn sets SHOW_MINIMZE.
package com.cydelix.sdk;

public class SDKConfig {
    public static boolean SHOW_MINIMZE = false;
}
