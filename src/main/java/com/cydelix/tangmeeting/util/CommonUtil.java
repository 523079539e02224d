/*
 * Static helpers: null checks that return their argument for chaining, dp-to-pixel conversion, and
 * date text in one fixed pattern shared by dateToString and parseDate.
 */
package com.cydelix.tangmeeting.util;

import android.content.Context;
import android.util.TypedValue;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CommonUtil {
    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    public static <T> T checkNotNull(T reference, String errorMessage) {
        if (reference == null) {
            throw new NullPointerException(errorMessage);
        }
        return reference;
    }

    public static int getPixelFromDp(Context context, int dp) {
        // The float result is truncated: 10 dp at density 1.5 gives 15, and 3 dp at 1.5 gives 4.5,
        // which becomes 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    public static String dateToString(Date date) {
        // A new formatter is made per call because SimpleDateFormat is not thread-safe; Locale.US
        // keeps the digits ASCII whatever the device language.
        return new SimpleDateFormat(DATE_FORMAT, Locale.US).format(date);
    }

    /** Null when the text is empty or not a date written by dateToString. */
    public static Date parseDate(String text) {
        try {
            return new SimpleDateFormat(DATE_FORMAT, Locale.US).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }
}
