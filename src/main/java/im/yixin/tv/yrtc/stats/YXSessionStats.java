/*
 * Copies selected traffic, CPU and memory figures from a c into public fields once, at
 * construction. Later changes to the source do not update these snapshots.
 */
package im.yixin.tv.yrtc.stats;

import android.support.annotation.Keep;

import com.netease.nrtc.b.a.a.c;

/**
 * 会话信息
 *
 */
@Keep
public class YXSessionStats {
    public long appCpuFreq;
    public int appCpuRate;
    public long appMemoryUse;
    public long rxAudioPacketsPerSecond;
    public long rxBytes;
    public int rxVideoPacketsPerSecond;
    public int sysCpuRate;

    public long sysMemoryAvailable;
    public long txBytes;

    c sessionStats;

    /**
     * The source object is kept so that toString can print its full content, including fields not
     * copied here.
     */
    public YXSessionStats(c sessionStats) {
        this.sessionStats = sessionStats;

        this.rxBytes = sessionStats.d;
        this.txBytes = sessionStats.e;
        this.rxVideoPacketsPerSecond = sessionStats.f;
        this.sysCpuRate = sessionStats.i;
        this.appCpuRate = sessionStats.j;
        this.appMemoryUse = sessionStats.l;
        this.sysMemoryAvailable = sessionStats.m;
        this.appCpuFreq = sessionStats.k;

        this.rxAudioPacketsPerSecond = sessionStats.g;
    }

    @Override
    public String toString() {
        return sessionStats.toString();
    }
}
