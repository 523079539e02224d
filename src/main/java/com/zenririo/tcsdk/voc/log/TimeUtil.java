/*
 * Parses local date-time text to epoch milliseconds. parseISO only delegates to parseDateTime, so
 * it accepts the same space-separated pattern and also returns 0 on a mismatch.
 */
package com.zenririo.tcsdk.voc.log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class TimeUtil {

    /**
     * 解析 "yyyy-MM-dd HH:mm:ss"（本地时区）为毫秒时间戳；格式不对时返回 0
     */
    public static long parseDateTime(String dateTime) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(dateTime).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    public static long parseISO(String dateTime) {
        return parseDateTime(dateTime);
    }
}
