/*
 * Checks the three DateUtil formatters used for call times, feeding each a timestamp built for one
 * fixed day in the default time zone so the hour and minute read back exactly as given.
 */
package com.velvitro.smarteducation.util;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DateUtilTest {

    private static long at(int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        // Clearing first zeroes seconds and milliseconds, so the instant depends only on the hour
        // and minute passed in.
        calendar.clear();
        calendar.set(2024, Calendar.JANUARY, 5, hour, minute);
        return calendar.getTimeInMillis();
    }

    @Test
    public void callTimesShowAsTheCallListsRead() {
        assertEquals("上午 09:05", DateUtil.setAM_PM(at(9, 5)));
        // Noon already counts as afternoon and stays 12 in the 12-hour form, while 15:00 reads as
        // 03.
        assertEquals("下午 12:30", DateUtil.setAM_PM(at(12, 30)));
        assertEquals("下午 03:00", DateUtil.setAM_PM(at(15, 0)));
        assertEquals("15:00 2024-01-05", DateUtil.HH_mmAndYyyy_MM_dd(at(15, 0)));
        assertEquals("01-05", DateUtil.dateFrom_MM_dd(at(15, 0)));
    }
}
