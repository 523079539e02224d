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
        Date start = new Date(startUnix * 1000);
        Date end = new Date(endUnix * 1000);
        if (day.format(start).equals(day.format(end))) {
            return day.format(start) + " " + time.format(start) + "-" + time.format(end);
        }
        return day.format(start) + " " + time.format(start) + " - " + day.format(end) + " " + time.format(end);
    }
}
