/*
 * Formats the clock or a millisecond time with SimpleDateFormat under Locale.CHINA in the device's
 * default time zone. Each call makes its own formatter, so calls from different threads never
 * share one.
 */
package com.velvitro.smarteducation.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as text: now in a given pattern, and call times (milliseconds) as the call lists show them.
 */
public class DateUtil {

    public static String getCurrentTime(String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
    }

    /** Today, "yyyyMMdd", as the conference keys take it. */
    public static String getCurrentTime() {
        return getCurrentTime("yyyyMMdd");
    }

    /** "HH:mm yyyy-MM-dd" */
    public static String HH_mmAndYyyy_MM_dd(long time) {
        // Example: a time at 14:05 gives "14:05 " followed by its date.
        return new SimpleDateFormat("HH:mm yyyy-MM-dd", Locale.CHINA).format(new Date(time));
    }

    /** "MM-dd" */
    public static String dateFrom_MM_dd(long time) {
        return new SimpleDateFormat("MM-dd", Locale.CHINA).format(new Date(time));
    }

    /** "上午 hh:mm" before noon, "下午 hh:mm" from noon. */
    public static String setAM_PM(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        // Calendar uses the same default zone, so the half-day label and the hour agree. hh is
        // 12-hour: 14:05 gives "下午 02:05" and 00:30 gives "上午 12:30".
        String half = calendar.get(Calendar.AM_PM) == Calendar.AM ? "上午" : "下午";
        return half + " " + new SimpleDateFormat("hh:mm", Locale.CHINA).format(new Date(time));
    }
}
