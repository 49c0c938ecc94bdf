/*
 * Part of the stand-in for the NRTC video-call SDK (see com.netease.nrtc.b.a_2, the engine).
 * Makes camera capturers.
 */
package com.netease.nrtc.b.a;

public class e {

    public static b a() {
        return new b();
    }
}
