/*
 * Part of the stand-in for the NRTC video-call SDK (see com.netease.nrtc.b.a_2, the engine).
 * The stats of a session: d rx bytes, e tx bytes, f rx video packets/s, g rx audio packets/s,
 * i system and j app cpu (%), k cpu frequency, l app memory and m available system memory.
 */
package com.netease.nrtc.b.a.a;

public class c {
    public long d;
    public long e;
    public int f;
    public int g;
    public int i;
    public int j;
    public long k;
    public long l;
    public long m;

    @Override
    public String toString() {
        return "rx=" + d + " tx=" + e + " rxVideoPps=" + f + " rxAudioPps=" + g + " sysCpu=" + i
                + " appCpu=" + j + " cpuFreq=" + k + " appMem=" + l + " sysMemAvail=" + m;
    }
}
