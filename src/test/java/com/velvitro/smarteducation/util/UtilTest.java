/*
 * Calls Util's static helpers directly with fixed paths, phone numbers and formatted timestamps.
 * The relative-time cases format instants offset from the current clock, so their labels hold no
 * matter when the test runs.
 */
package com.velvitro.smarteducation.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The attachment and time rules the compose and list screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    @Test
    public void attachmentsArePicturesFirstAndOnlyKnownTypesUpload() {
        // Pictures come ahead of documents and the extension match ignores case, so JPG counts;
        // with this input both groups keep their input order.
        assertEquals(Arrays.asList("/a/b.JPG", "/a/d.png", "/a/c.pdf", "/a/e.docx"),
                Util.rankList(Arrays.asList("/a/c.pdf", "/a/b.JPG", "/a/e.docx", "/a/d.png")));
        assertTrue(Util.isCanUploadFile("/a/c.xlsx"));
        assertFalse(Util.isCanUploadFile("/a/setup.exe"));
        // A path with no extension is refused just like an unknown type.
        assertFalse(Util.isCanUploadFile("/a/noextension"));
        assertTrue(Util.isMobileNO("13800001001"));
        // A ten-digit string and one starting with 2 are both refused.
        assertFalse(Util.isMobileNO("1380000100"));
        assertFalse(Util.isMobileNO("23800001001"));
    }

    @Test
    public void listTimesReadRelativeToNow() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        long now = System.currentTimeMillis();
        assertEquals("刚刚", Util.getTimeLine(format.format(new Date(now - 10000))));
        // The format drops milliseconds, which can shorten the gap by up to 999 ms; the extra
        // second keeps each gap at or past the 5-minute or 3-hour mark.
        assertEquals("5分钟前", Util.getTimeLine(format.format(new Date(now - 5 * 60000 - 1000))));
        assertEquals("3小时前", Util.getTimeLine(format.format(new Date(now - 3 * 3600000 - 1000))));
        // An old time falls back to month-day and hour-minute; input that cannot be parsed comes
        // back unchanged.
        assertEquals("12-01 08:30", Util.getTimeLine("2020-12-01 08:30:00"));
        assertEquals("not a time", Util.getTimeLine("not a time"));
        // Two days plus 5 ms counts as 2, so a partial day is dropped.
        assertEquals(2, Util.getGapCount(new Date(0), new Date(2 * 24 * 3600000L + 5)));
    }
}
