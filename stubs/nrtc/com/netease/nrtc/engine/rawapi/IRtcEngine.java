/*
 * Part of the stand-in for the NRTC video-call SDK (see com.netease.nrtc.b.a_2, the engine).
 */
package com.netease.nrtc.engine.rawapi;

public interface IRtcEngine {

    static String versionName() {
        return "stand-in-1.0";
    }
}
