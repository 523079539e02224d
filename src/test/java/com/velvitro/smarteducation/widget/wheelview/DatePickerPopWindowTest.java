/*
 * Opens DatePickerPopWindow on a compact timestamp and a TimeType, presses its OK button and
 * captures in picked what the OnTimeChange listener receives. The tests trace the output format
 * for each type, show how the day wheel follows month and year, and confirm that cancel closes the
 * window without calling the listener.
 */
package com.velvitro.smarteducation.widget.wheelview;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.velvitro.smarteducation.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DatePickerPopWindowTest {
    private Activity activity;
    /**
     * Last value the listener delivered; null until OK is pressed, and fresh for each test because
     * JUnit makes a new instance each time.
     */
    private String picked;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * The time string holds fourteen digits, year through second; seconds never appear in the
     * output.
     */
    private DatePickerPopWindow open(String time, DatePickerPopWindow.TimeType type) {
        DatePickerPopWindow popWindow = new DatePickerPopWindow(activity, time, type);
        popWindow.setOnTimeChangeListener(new OnTimeChange() {
            @Override
            public void OnTimeChange(String time) {
                picked = time;
            }
        });
        return popWindow;
    }

    /**
     * Returns whatever the listener last set, so a click that delivers nothing would return the
     * earlier value.
     */
    private String confirm(DatePickerPopWindow popWindow) {
        popWindow.getContentView().findViewById(R.id.btn_datepicker_ok).performClick();
        return picked;
    }

    @Test
    public void pickedTimeReachesTheListenerInTheCallersFormat() {
        // NewTaskActivity appends ":00"; TaskDetailAcitivity compares with "yyyy-MM-dd"
        assertEquals("2024-01-05 09:30", confirm(open("20240105093000", DatePickerPopWindow.TimeType.HOUR)));
        // HOUR and MIN both give date, hour and minute, and DAY drops the time; MOR replaces the
        // time with a morning or afternoon word chosen by the hour, 09 giving 上午 and 15 giving 下午.
        assertEquals("2024-01-05 09:30", confirm(open("20240105093000", DatePickerPopWindow.TimeType.MIN)));
        assertEquals("2024-01-05", confirm(open("20240105093000", DatePickerPopWindow.TimeType.DAY)));
        // the leave screens replace 上午/下午 by hours
        assertEquals("2024-01-05 上午", confirm(open("20240105093000", DatePickerPopWindow.TimeType.MOR)));
        assertEquals("2024-01-05 下午", confirm(open("20240105150000", DatePickerPopWindow.TimeType.MOR)));
    }

    @Test
    public void turningTheWheelsChangesTheValueAndDaysFollowTheMonth() {
        // Starting on the 31st at 23:00: switching to February pulls the day to the month's last
        // one, 29 in this leap year.
        DatePickerPopWindow popWindow = open("20240131230000", DatePickerPopWindow.TimeType.HOUR);
        WheelView month = (WheelView) popWindow.getContentView().findViewById(R.id.month);
        WheelView day = (WheelView) popWindow.getContentView().findViewById(R.id.day);
        WheelView year = (WheelView) popWindow.getContentView().findViewById(R.id.year);
        month.setCurrentItem(1);
        assertEquals(29, day.getAdapter().getItemsCount());
        assertEquals("2024-02-29 23:00", confirm(popWindow));
        // Going back a year keeps February but shrinks it to 28 days, pulling the day to 28 while
        // the hour stays.
        year.setCurrentItem(year.getCurrentItem() - 1);
        assertEquals(28, day.getAdapter().getItemsCount());
        assertEquals("2023-02-28 23:00", confirm(popWindow));
    }

    @Test
    public void cancelDismissesWithoutAValue() {
        DatePickerPopWindow popWindow = open("20240105093000", DatePickerPopWindow.TimeType.DAY);
        // The window is shown first so that isShowing can be seen to turn false on cancel.
        popWindow.showAtLocation(activity.getWindow().getDecorView(), android.view.Gravity.BOTTOM, 0, 0);
        popWindow.getContentView().findViewById(R.id.btn_datepicker_cancel).performClick();
        assertEquals(false, popWindow.isShowing());
        assertEquals(null, picked);
    }
}
