// Stand-in for the meeting SDK's string helper (com.cydelix.reference.util, not served).
package com.cydelix.reference.util;

public class StringUtils {
    /** True for null, empty or whitespace only. */
    public static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }
}
