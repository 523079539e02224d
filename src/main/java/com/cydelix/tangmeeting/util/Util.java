/*
 * Formats a meeting's span from Unix seconds, and strips a dialling prefix from a phone number.
 */
package com.cydelix.tangmeeting.util;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Util {
    /**
     * "2026-12-14 09:00-10:00" for a meeting within one day, else both full dates; the times are Unix seconds.
     */
    public static String getMeetingTimeString(Context context, long startUnix, long endUnix) {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        SimpleDateFormat time = new SimpleDateFormat("HH:mm", Locale.getDefault());
        // Multiplying the seconds by 1000 in long arithmetic gives milliseconds; formatting uses
        // the device's default time zone and locale.
        Date start = new Date(startUnix * 1000);
        Date end = new Date(endUnix * 1000);
        // A meeting from 09:00 to 10:00 on one day shows the day once, then "09:00-10:00"; one
        // that crosses midnight shows both days, joined by " - ".
        if (day.format(start).equals(day.format(end))) {
            return day.format(start) + " " + time.format(start) + "-" + time.format(end);
        }
        return day.format(start) + " " + time.format(start) + " - " + day.format(end) + " " + time.format(end);
    }

    /** The IP long-distance prefixes that may lead a dialled number. */
    private static final String[] LONG_NUMBER_PREFIXES = {"17951", "17911", "12593", "17909", "17908"};

    /** The number without a leading IP long-distance prefix, e.g. "1795113800000000" gives "13800000000". */
    public static String removeLongNumberPrefix(String number) {
        for (String prefix : LONG_NUMBER_PREFIXES) {
            // At least 7 digits must remain, so "179511234567" loses its prefix and "17951123456"
            // keeps it; the first matching prefix wins.
            if (number.startsWith(prefix) && number.length() - prefix.length() >= 7) {
                return number.substring(prefix.length());
            }
        }
        return number;
    }
}
