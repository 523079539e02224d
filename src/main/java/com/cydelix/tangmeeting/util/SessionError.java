/*
 * Matches a failure message by substring, so extra text around the phrase still counts; null never
 * matches.
 */
package com.cydelix.tangmeeting.util;

/** Error texts the meeting service sends when a session fails. */
public class SessionError {
    public static final String CONF_FULL = "conference is full";

    public static boolean isConfFull(String errMsg) {
        return errMsg != null && errMsg.contains(CONF_FULL);
    }
}
