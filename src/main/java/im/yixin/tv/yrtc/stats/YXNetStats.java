/*
 * Snapshots rtt and the audio and video loss rates from an a into public ints at construction.
 * toString delegates to the kept object.
 */
package im.yixin.tv.yrtc.stats;

import android.support.annotation.Keep;

import com.netease.nrtc.b.a.a.a;

/**
 * 网络信息
 */
@Keep
public class YXNetStats {
    public int audioLostRate;
    public int rtt;
    public int videoLostRate;

    a stats;

    public YXNetStats(a stats) {
        this.stats = stats;
        this.rtt = stats.a;
        this.audioLostRate = stats.b;
        this.videoLostRate = stats.c;
    }

    @Override
    public String toString() {
        return stats.toString();
    }
}
