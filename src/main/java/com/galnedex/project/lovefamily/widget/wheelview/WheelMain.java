/*
 * Drives the NumberPickers of a date-time layout. initDateTimePicker sets the ranges and starting
 * values, any change to year or month resets the day range, and getTime formats the chosen values.
 * The hour and minute pickers are still set up when hidden, but getTime then leaves them out.
 */
package com.galnedex.project.lovefamily.widget.wheelview;

import android.view.View;
import android.widget.NumberPicker;

import com.galnedex.project.lovefamily.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * 日期时间滚轮: 年, 月, 日 (hasSelectTime 时还有时, 分), 取自传入的 view (R.layout.show_popup_window)
 */
public class WheelMain {
    /**
     * 屏幕高度, 由调用方设置
     */
    public int screenheight;
    private final boolean hasSelectTime;
    private final NumberPicker year, month, day, hour, min;

    public WheelMain(View view, boolean hasSelectTime) {
        this.hasSelectTime = hasSelectTime;
        year = (NumberPicker) view.findViewById(R.id.year);
        month = (NumberPicker) view.findViewById(R.id.month);
        day = (NumberPicker) view.findViewById(R.id.day);
        hour = (NumberPicker) view.findViewById(R.id.hour);
        min = (NumberPicker) view.findViewById(R.id.min);
        if (!hasSelectTime) {
            hour.setVisibility(View.GONE);
            min.setVisibility(View.GONE);
        }
    }

    /**
     * month 从 0 开始, 与 Calendar 相同
     */
    public void initDateTimePicker(int year, int month, int day, int hour, int min) {
        this.year.setMinValue(year);
        // The year can be chosen from the start year up to ten years later.
        this.year.setMaxValue(year + 10);
        this.year.setValue(year);
        this.month.setMinValue(1);
        this.month.setMaxValue(12);
        // Calendar months start at 0, while the month picker starts at 1.
        this.month.setValue(month + 1);
        this.hour.setMinValue(0);
        this.hour.setMaxValue(23);
        this.hour.setValue(hour);
        this.min.setMinValue(0);
        this.min.setMaxValue(59);
        this.min.setValue(min);
        this.day.setMinValue(1);
        // The day maximum must be set before setValue, because NumberPicker clamps a value into
        // its current range.
        updateDays();
        this.day.setValue(day);
        NumberPicker.OnValueChangeListener listener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDays();
            }
        };
        // Only the year and month pickers reset the day range. If the day is above the new maximum
        // the picker lowers it, so day 31 becomes 28 for a non-leap February.
        this.year.setOnValueChangedListener(listener);
        this.month.setOnValueChangedListener(listener);
    }

    /**
     * 日的范围随年月变化
     */
    private void updateDays() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year.getValue(), month.getValue() - 1, 1);
        day.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    /**
     * "yyyy-MM-dd", 有时间时再加两个空格和 "HH:mm"
     */
    public String getTime() {
        // The month picker already holds 1 to 12, so no offset is added here.
        String date = String.format(Locale.CHINA, "%d-%02d-%02d", year.getValue(), month.getValue(), day.getValue());
        if (!hasSelectTime) {
            return date;
        }
        return date + String.format(Locale.CHINA, "  %02d:%02d", hour.getValue(), min.getValue());
    }
}
