/*
 * Opens a DatePickerDialog that starts at today's date and writes the picked date into the given
 * TextView.
 */
package com.galnedex.project.lovefamily.widget.popupwindow;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

/**
 * 选择日期的对话框, 选定的日期以 "yyyy-MM-dd" 写入 TextView
 */
public class EditDateChooseDialogUtil {

    public void showDialog(Context context, final TextView textView) {
        Calendar calendar = Calendar.getInstance();
        new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // The picker's month starts at 0, so it is raised by one and zero-padded: month 0
                // with day 7 gives "-01-07".
                textView.setText(String.format(Locale.CHINA, "%d-%02d-%02d", year, month + 1, day));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }
}
