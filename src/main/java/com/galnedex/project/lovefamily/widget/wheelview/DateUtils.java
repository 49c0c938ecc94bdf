/*
 * Formats the current time as "yyyy-MM", using a new formatter on each call so calls share no
 * formatter state.
 */
package com.galnedex.project.lovefamily.widget.wheelview;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * 当前月份 "yyyy-MM"
     */
    public static String currentMonth() {
        return new SimpleDateFormat("yyyy-MM", Locale.CHINA).format(new Date());
    }
}
