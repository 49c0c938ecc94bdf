/*
 * Part of the stand-in for the NRTC video-call SDK (see com.netease.nrtc.b.a_2, the engine).
 * The bitrate samples of a stats period and their times, guarded by lock.
 */
package com.netease.nrtc.stats;

public class BitrateStats {
    public final Object lock = new Object();
    public long[] samples;
    public long[] sampleTimes;
}
