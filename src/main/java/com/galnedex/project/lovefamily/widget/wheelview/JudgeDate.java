/*
 * Checks a string by parsing it strictly against the pattern, so an out-of-range field such as
 * month 13 under "MM" gives false instead of rolling over.
 */
package com.galnedex.project.lovefamily.widget.wheelview;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class JudgeDate {

    /**
     * 文字是否为 pattern 格式的日期
     */
    public static boolean isDate(String text, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
        format.setLenient(false);
        try {
            format.parse(text);
            return true;
        } catch (ParseException e) {
            return false;
        }
    }
}
