/*
 * Part of the stand-in for the NRTC video-call SDK (see com.netease.nrtc.b.a_2, the engine).
 * The SDK uploads its call stats reports to NetEase's stats server, which can't be had here: the
 * stand-in writes each report to the log instead.
 */
package com.netease.nrtc.utility;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class ReportManager {
    private static ReportManager instance;

    public final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized ReportManager getInstance() {
        if (instance == null) {
            instance = new ReportManager();
        }
        return instance;
    }

    public void report(String appKey, String json) {
        Log.i("ReportManager", appKey + " " + json);
    }
}
