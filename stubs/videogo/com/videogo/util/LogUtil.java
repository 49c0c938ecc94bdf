/*
 * Stand-in for the camera SDK's LogUtil: hands on to android.util.Log.
 */
package com.videogo.util;

import android.util.Log;

public class LogUtil {

    public static void debugLog(String tag, String message) {
        Log.d(tag, message);
    }

    public static void infoLog(String tag, String message) {
        Log.i(tag, message);
    }

    public static void errorLog(String tag, String message) {
        Log.e(tag, message);
    }
}
