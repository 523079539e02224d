/*
 * Shows a popup of five WheelView wheels (year, month, day, hour, minute), setting up their
 * adapters and visibility from the TimeType. The start value is parsed from a "yyyyMMddHHmmss"
 * string. The day wheel's adapter is rebuilt whenever the year or month changes, so it always has
 * the right number of days. The OK button formats the wheels' current items into the result for
 * the listener, while Cancel only dismisses the popup.
 */
package com.velvitro.smarteducation.widget.wheelview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.velvitro.smarteducation.R;

import java.util.Calendar;

/**
 * A popup of wheels to pick a date, a date and time, or a date and half day, opened at the time
 * it is given ("yyyyMMddHHmmss"). The confirm button hands the pick to the OnTimeChange listener
 * as "yyyy-MM-dd" (DAY), "yyyy-MM-dd HH:mm" (HOUR, MIN) or "yyyy-MM-dd 上午|下午" (MOR); the
 * listener dismisses the popup when it accepts the value.
 */
public class DatePickerPopWindow extends PopupWindow {
    public enum TimeType {
        /**
         * In MOR mode the hour wheel shows the two half-day labels, and the minute wheel is
         * hidden.
         */
        DAY, HOUR, MIN, MOR
    }

    /**
     * The year wheel's item 0 is this year, so a year's item index is year - START_YEAR.
     */
    private static final int START_YEAR = 1950;
    private static final int END_YEAR = 2100;
    private static final String[] HALF_DAYS = {"上午", "下午"};

    private final TimeType mType;
    private final WheelView mYear;
    private final WheelView mMonth;
    private final WheelView mDay;
    private final WheelView mHour;
    private final WheelView mMinute;
    private OnTimeChange mOnTimeChange;

    public DatePickerPopWindow(Context context, String time, TimeType type) {
        super(context);
        mType = type;
        View view = LayoutInflater.from(context).inflate(R.layout.popwindow_datepicker, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0xffffffff));

        mYear = (WheelView) view.findViewById(R.id.year);
        mMonth = (WheelView) view.findViewById(R.id.month);
        mDay = (WheelView) view.findViewById(R.id.day);
        mHour = (WheelView) view.findViewById(R.id.hour);
        mMinute = (WheelView) view.findViewById(R.id.minute);
        mYear.setAdapter(new NumberAdapter(START_YEAR, END_YEAR, "%d"));
        mMonth.setAdapter(new NumberAdapter(1, 12, "%02d"));
        // In MOR mode the same hour wheel holds the two half-day labels instead of the hours 0 to
        // 23.
        mHour.setAdapter(type == TimeType.MOR ? new NumberAdapter(HALF_DAYS) : new NumberAdapter(0, 23, "%02d"));
        mMinute.setAdapter(new NumberAdapter(0, 59, "%02d"));
        mHour.setVisibility(type == TimeType.DAY ? View.GONE : View.VISIBLE);
        // Only HOUR and MIN show the minute wheel, even though getTime adds the minute for both.
        mMinute.setVisibility(type == TimeType.HOUR || type == TimeType.MIN ? View.VISIBLE : View.GONE);

        // The time string must hold at least 12 digits in the order year, month, day, hour,
        // minute; a shorter string makes substring throw.
        int year = Integer.parseInt(time.substring(0, 4));
        int month = Integer.parseInt(time.substring(4, 6));
        int hour = Integer.parseInt(time.substring(8, 10));
        // Year and month are turned into zero-based item indexes; for example, month "02" becomes
        // item 1.
        mYear.setCurrentItem(year - START_YEAR);
        mMonth.setCurrentItem(month - 1);
        // The day adapter must exist before the day is set, because WheelView.setCurrentItem does
        // nothing while a wheel has no adapter.
        updateDays();
        mDay.setCurrentItem(Integer.parseInt(time.substring(6, 8)) - 1);
        // In MOR mode hours 0 to 11 pick the first half-day label, and 12 to 23 the second.
        mHour.setCurrentItem(type == TimeType.MOR ? (hour < 12 ? 0 : 1) : hour);
        mMinute.setCurrentItem(Integer.parseInt(time.substring(10, 12)));

        // the days of the month follow the chosen year and month
        OnWheelChangedListener daysFollow = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateDays();
            }
        };
        // The listeners are added after the initial items are set, and each later change of year
        // or month rebuilds the day list.
        mYear.addChangingListener(daysFollow);
        mMonth.addChangingListener(daysFollow);

        view.findViewById(R.id.btn_datepicker_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnTimeChange != null) {
                    // The popup stays open after OK; only the listener, or Cancel, dismisses it.
                    mOnTimeChange.OnTimeChange(getTime());
                }
            }
        });
        view.findViewById(R.id.btn_datepicker_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setOnTimeChangeListener(OnTimeChange onTimeChange) {
        mOnTimeChange = onTimeChange;
    }

    private void updateDays() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // Calendar months are zero-based like the month wheel's items, so the current item is
        // passed straight through; clear() removes the current time's fields first, so only the
        // year, month and day 1 count.
        calendar.set(START_YEAR + mYear.getCurrentItem(), mMonth.getCurrentItem(), 1);
        // If the new month is shorter, WheelView.setAdapter moves the day back into range; for
        // example, day item 30 (the 31st) in a 30-day month becomes item 29.
        mDay.setAdapter(new NumberAdapter(1, calendar.getActualMaximum(Calendar.DAY_OF_MONTH), "%02d"));
    }

    /** The picked value in the form of this popup's type. */
    private String getTime() {
        // The months and days come out zero-padded from their adapters ("%02d"), which gives the
        // "yyyy-MM-dd" form.
        String date = mYear.getAdapter().getItem(mYear.getCurrentItem()) + "-"
                + mMonth.getAdapter().getItem(mMonth.getCurrentItem()) + "-"
                + mDay.getAdapter().getItem(mDay.getCurrentItem());
        switch (mType) {
            case DAY:
                return date;
            case MOR:
                return date + " " + HALF_DAYS[mHour.getCurrentItem()];
            default:
                // HOUR and MIN both end in "HH:mm", using the zero-padded hour and minute items.
                return date + " " + mHour.getAdapter().getItem(mHour.getCurrentItem()) + ":"
                        + mMinute.getAdapter().getItem(mMinute.getCurrentItem());
        }
    }

    /**
     * Holds the wheel items as fixed strings, either given directly or made from a number range
     * with a format.
     */
    private static class NumberAdapter implements WheelAdapter {
        private final String[] items;

        NumberAdapter(String[] items) {
            this.items = items;
        }

        NumberAdapter(int min, int max, String format) {
            // The range includes both ends; for example, 1 to 12 with "%02d" gives the 12 items
            // "01" to "12".
            items = new String[max - min + 1];
            for (int i = min; i <= max; i++) {
                items[i - min] = String.format(format, i);
            }
        }

        @Override
        public int getItemsCount() {
            return items.length;
        }

        @Override
        public String getItem(int index) {
            return items[index];
        }

        @Override
        public int getMaximumLength() {
            // The last item is taken as the longest, which holds for the rising number ranges
            // built here.
            return items[items.length - 1].length();
        }
    }
}
