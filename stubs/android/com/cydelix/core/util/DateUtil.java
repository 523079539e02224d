// Stand-in for the meeting SDK's date helper (com.cydelix.core.util.DateUtil, not served). The real one caches the
// month its call records are grouped under; the stand-in keeps no records, so clearing has nothing to forget.
package com.cydelix.core.util;

public class DateUtil {
    public static void clearCurrentMonth() {
    }
}
