/*
 * Streams logcat output to the UI thread one line at a time. doInBackground first clears the log
 * with logcat -c. It then starts a logcat reader through LogcatUtils and publishes each line as a
 * LogLine progress update. Reading stops on cancellation, at the end of output, or on an I/O
 * error. The process is then destroyed, and the result is false only if an IOException was caught.
 */
package com.galnedex.project.lovefamily.rtc;

import android.os.AsyncTask;
import android.os.Build;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LogReaderAsyncTask extends AsyncTask<Void, LogLine, Boolean> {

    @Override
    protected Boolean doInBackground(Void... params) {
        boolean success = true;

        Process process = null;
        BufferedReader reader = null;
        try {
            // Clearing first means only lines logged after the task starts are published.
            clearLogcatBuffer();
            process = LogcatUtils.getLogcatProcess(LogcatUtils.BUFFER_MAIN);
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024 * 4);
            // Keep reading until the task is cancelled or logcat's output ends
            while (!isCancelled()) {
                // readLine blocks until logcat emits a line, so the isCancelled check runs only
                // between lines.
                String line = reader.readLine();
                if (line != null) {
                    publishProgress(new LogLine(line));
                } else {
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Cancellation and end of output both leave the result true; only a read or launch
            // IOException makes it false.
            success = false;
        } finally {
            if (process != null) {
                LogcatUtils.destroy(process);
            }
            // The reader is closed here only below Jelly Bean; from Jelly Bean up, only the
            // process is destroyed.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN && reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return success;
    }

    /**
     * Runs logcat -c and waits for it to exit, so the clear finishes before the reading process
     * starts. Errors are only printed, and reading goes ahead anyway.
     */
    private void clearLogcatBuffer() {
        try {
            List<String> args = new ArrayList<>(Arrays.asList("logcat", "-c"));
            Process process = LogcatUtils.exec(args);
            process.waitFor();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
