/*
 * Part of the stand-in for the NRTC video-call SDK (see com.netease.nrtc.b.a_2, the engine).
 * The network stats of one user: a rtt (ms), b audio loss and c video loss (%).
 */
package com.netease.nrtc.b.a.a;

public class a {
    public int a;
    public int b;
    public int c;

    @Override
    public String toString() {
        return "rtt=" + a + " audioLost=" + b + " videoLost=" + c;
    }
}
