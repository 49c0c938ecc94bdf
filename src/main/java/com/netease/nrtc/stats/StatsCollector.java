/*
 * Accumulates per-call network statistics in public fields and fixed 30-slot arrays, then turns
 * them into one JSON upload. Other code writes the public fields between calls. reset zeroes
 * everything, and report copies the fields into a StatsReport. report checks that every non-null
 * array has the same length, serializes the result and posts the upload to ReportManager's
 * handler. Any exception during report triggers reset, so the collected data is dropped. A
 * successful report does not clear anything itself.
 */
package com.netease.nrtc.stats;

import com.netease.nrtc.base.ArrayUtils;
import com.netease.nrtc.base.StringUtil;
import com.netease.nrtc.base.thread.HandlerUtil;
import com.netease.nrtc.utility.ReportManager;

import java.util.Arrays;

public final class StatsCollector {

    /**
     * Used twice: written into the report body and passed to ReportManager when the upload runs.
     */
    private final String         appKey;
    public final RttStats   rttStats;
    public final LossStats   lossStats;
    public final JitterStats jitterStats;
    public final BitrateStats bitrateStats;

    /**
     * These identity and mode fields are copied into the report as they stand at the moment report
     * is called.
     */
    public long     channelId;
    public long     uid;
    public boolean  live;
    public boolean  meeting;

    public boolean  p2p  = false;
    public String   turnIp  = "";
    public String   proxyIp = "";
    public String   pushUrl = "";

    /**
     * Each array holds one value per sample slot. report requires all non-null arrays here to
     * share one length.
     */
    public int[] rtt;
    public int[] audioLostRate;
    public int[] videoLostRate;
    public long[] audioKbps;
    public long[] videoKbps;
    public int[] videoFps;
    public int[] videoFrameCount;
    public Object[] audioRxStats;
    public Object[] videoRxStats;
    public int      connectState;
    /**
     * Reset to 0 by reset but not copied by report, which derives the report's sample count from
     * array lengths instead.
     */
    public int      sampleCount  = 0;

    public StatsCollector(String appKey) {
        this.appKey = appKey;
        this.rttStats = new RttStats();
        this.lossStats = new LossStats();
        this.jitterStats = new JitterStats();
        this.bitrateStats = new BitrateStats();

        // All arrays start at 30 slots. reset only fills them, so their lengths stay 30 unless
        // other code assigns new arrays to these public fields.
        this.rtt = new int[30];
        this.audioLostRate = new int[30];
        this.videoLostRate = new int[30];
        this.audioKbps = new long[30];
        this.videoKbps = new long[30];
        this.videoFps = new int[30];
        this.videoFrameCount = new int[30];
        this.audioRxStats = new Object[30];
        this.videoRxStats = new Object[30];
    }

    public final void reset() {
        rttStats.reset();
        lossStats.reset();
        jitterStats.reset();
        // clear the bitrate sample buffers, allocating them on first use
        synchronized (bitrateStats.lock) {
            if (ArrayUtils.isEmpty(bitrateStats.samples)) {
                bitrateStats.samples = new long[90];
                bitrateStats.sampleTimes = new long[90];
            } else {
                Arrays.fill(bitrateStats.samples, 0L);
                Arrays.fill(bitrateStats.sampleTimes, 0L);
            }
        }

        Arrays.fill(rtt, 0);
        Arrays.fill(audioLostRate, 0);
        Arrays.fill(videoLostRate, 0);
        Arrays.fill(audioKbps, 0L);
        Arrays.fill(videoKbps, 0L);
        Arrays.fill(videoFps, 0);
        Arrays.fill(videoFrameCount, 0);
        // Null slots make StatsReport write an empty object for that sample.
        Arrays.fill(audioRxStats, null);
        Arrays.fill(videoRxStats, null);
        p2p = false;
        turnIp = "";
        proxyIp = "";
        pushUrl = "";
        // After reset the connect state reads 200, not 0, until other code sets it.
        connectState = 200;
        live = false;
        meeting = false;
        uid = 0L;
        channelId = 0L;
        sampleCount = 0;
    }

    /**
     * Builds and posts one report from the current field values.
     */
    public final void report() {
        try {
            StatsReport
                    report = new StatsReport();
            // The interval is a constant 60 no matter how the samples were actually taken.
            report.interval = 60;
            report.appKey = appKey;
            report.uid = uid;
            report.channelId = channelId;
            report.p2p = p2p;
            report.turnIp = turnIp;
            report.proxyIp = proxyIp;
            // The push URL is sent only when live and meeting are both true; otherwise it is "",
            // which StatsReport leaves out of the JSON. For example, live=true and meeting=false
            // gives "".
            report.pushUrl = live && meeting ? pushUrl : "";
            report.connectState = connectState;
            report.live = live;
            report.meeting = meeting;
            // The first non-null array fixes report.sampleCount, and each later non-null array
            // must match it or an Exception is thrown. For example, with all arrays at 30 the
            // count is 30; an array replaced by one of length 20 throws, and the catch block
            // resets everything. Null arrays are skipped by the check and passed on as null.
            // videoFrameCount is neither checked nor copied.
            if (rtt != null) {
                if (report.sampleCount == 0) {
                    report.sampleCount = rtt.length;
                } else if (rtt.length != report.sampleCount) {
                    throw new Exception("rtt length is illegal");
                }
            }
            report.rtt = rtt;
            if (audioLostRate != null) {
                if (report.sampleCount == 0) {
                    report.sampleCount = audioLostRate.length;
                } else if (audioLostRate.length != report.sampleCount) {
                    throw new Exception("audio lost rate length is illegal");
                }
            }
            report.audioLostRate = audioLostRate;
            if (videoLostRate != null) {
                if (report.sampleCount == 0) {
                    report.sampleCount = videoLostRate.length;
                } else if (videoLostRate.length != report.sampleCount) {
                    throw new Exception("video lost length is illegal");
                }
            }
            report.videoLostRate = videoLostRate;
            if (audioKbps != null) {
                if (report.sampleCount == 0) {
                    report.sampleCount = audioKbps.length;
                } else if (audioKbps.length != report.sampleCount) {
                    throw new Exception("audio kpbs length is illegal");
                }
            }
            report.audioKbps = audioKbps;
            if (videoKbps != null) {
                if (report.sampleCount == 0) {
                    report.sampleCount = videoKbps.length;
                } else if (videoKbps.length != report.sampleCount) {
                    throw new Exception("video kpbs length is illegal");
                }
            }
            report.videoKbps = videoKbps;
            if (videoFps != null) {
                if (report.sampleCount == 0) {
                    report.sampleCount = videoFps.length;
                } else if (videoFps.length != report.sampleCount) {
                    throw new Exception("video kpbs length is illegal");
                }
            }
            report.videoFps = videoFps;
            if (audioRxStats != null) {
                if (report.sampleCount == 0) {
                    report.sampleCount = audioRxStats.length;
                } else if (audioRxStats.length != report.sampleCount) {
                    throw new Exception("audio rx length is illegal");
                }
            }
            report.audioRxStats = audioRxStats;
            if (videoRxStats != null) {
                if (report.sampleCount == 0) {
                    report.sampleCount = videoRxStats.length;
                } else if (videoRxStats.length != report.sampleCount) {
                    throw new Exception("video rx length is illegal");
                }
            }
            report.videoRxStats = videoRxStats;
            // toJson returns null when a JSONException occurs, and the isNotEmpty check skips
            // posting in that case.
            String json = report.toJson();
            if (StringUtil.isNotEmpty(json)) {
                // The JSON string is built before posting, so a reset or any change to these
                // arrays after this point does not alter what is uploaded.
                HandlerUtil.post(ReportManager.getInstance().handler, new Runnable() {
                    public void run() {
                        ReportManager.getInstance().report(appKey, json);
                    }
                });
            }
        } catch (Exception ex) {
            // Any failure, including a length mismatch or a runtime exception from toJson,
            // discards all collected data for this period.
            this.reset();
        }

    }
}
