/*
 * Part of the stand-in for the NRTC video-call SDK (see com.netease.nrtc.b.a_2, the engine).
 */
package com.netease.nrtc.base.thread;

import android.os.Handler;

public final class HandlerUtil {

    /** Posts the task to the handler; false when there is none. */
    public static boolean post(Handler handler, Runnable task) {
        return handler != null && handler.post(task);
    }
}
