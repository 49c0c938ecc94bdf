package com.galnedex.project.lovefamily.rtc;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One line of `logcat -v threadtime`: "05-20 10:11:12.345  1234  5678 I Tag: text". A line of
 * another shape (such as "--------- beginning of main") has no level and no tag.
 */
public class LogLine {
    private static final Pattern THREADTIME =
            Pattern.compile("^\\d\\d-\\d\\d\\s+\\S+\\s+\\d+\\s+\\d+\\s+([VDIWEFA])\\s+(.*?)\\s*:(?:\\s|$).*");

    private final String line;
    private String level;
    private String tag;

    public LogLine(String line) {
        this.line = line;
        Matcher matcher = THREADTIME.matcher(line);
        if (matcher.matches()) {
            level = matcher.group(1);
            tag = matcher.group(2);
        }
    }

    public String getLevel() {
        return level;
    }

    public String getTag() {
        return tag;
    }

    @Override
    public String toString() {
        return line;
    }
}
