/*
 * Builds logcat command lines and runs them as child processes through Runtime.exec. Every reader
 * uses the threadtime output format and adds a -b option for any buffer other than main.
 */
package com.galnedex.project.lovefamily.rtc;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LogcatUtils {

    public static final String BUFFER_MAIN = "main";

    /**
     * Returns null if launching fails, because the IOException is caught and only printed here.
     */
    public static Process getLogcatProcess(String buffer) throws IOException {
        List<String> args = getLogcatArgs(buffer);
        Process process = null;
        try {
            process = LogcatUtils.exec(args);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return process;
    }

    private static List<String> getLogcatArgs(String buffer) {
        List<String> args = new ArrayList<>(Arrays.asList("logcat", "-v", "threadtime"));
        // main adds no -b flag, so it yields logcat -v threadtime, while "radio" would yield
        // logcat -v threadtime -b radio.
        if (!buffer.equals(BUFFER_MAIN)) {
            args.add("-b");
            args.add(buffer);
        }
        return args;
    }

    public static Process exec(List<String> args) throws IOException {
        String[] array = args.toArray(new String[args.size()]);
        return Runtime.getRuntime().exec(array);
    }

    public static void destroy(Process process) {
        process.destroy();
    }
}
