/*
 * Holds one snapshot of call statistics and turns it into a JSON string. StatsCollector fills the
 * fields and then calls toJson. toJson writes the fixed header fields and environment details:
 * network type, OS release, SDK version and ISP. It then adds an optional "rx" section with
 * per-uid receive counts and an optional "tx" section with per-sample send-side arrays. A
 * JSONException makes toJson return null; other exceptions propagate to the caller.
 */
package com.netease.nrtc.stats;

import android.os.Build;
import android.util.LongSparseArray;

import com.netease.nrtc.base.ArrayUtils;
import com.netease.nrtc.base.Checker;
import com.netease.nrtc.base.StringUtil;
import com.netease.nrtc.engine.impl.EngineContext;
import com.netease.nrtc.engine.rawapi.IRtcEngine;
import com.netease.nrtc.engine.rawapi.VideoRxStatistics;
import com.netease.nrtc.engine.rawapi.VoiceRxStatistics;
import com.netease.nrtc.utility.network.NetworkUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class StatsReport {

    long       uid;
    long       channelId;
    /**
     * StatsCollector treats 0 as not set yet, when the first non-null array decides the count.
     */
    int        sampleCount = 0;
    int        interval;
    String     appKey;
    String     turnIp;
    String     proxyIp;
    String     pushUrl;
    boolean    p2p;
    boolean    live;
    boolean    meeting;
    int        connectState;
    int[]      rtt;
    int[]      audioLostRate;
    int[]      videoLostRate;
    long[]     audioKbps;
    long[]     videoKbps;
    int[]      videoFps;
    /**
     * Each slot is expected to be a LongSparseArray keyed by uid, or null; appendRx casts every
     * slot without checking.
     */
    Object[]   audioRxStats;
    Object[]   videoRxStats;

    /**
     * Adds an "rx" object with per-sample receive stats per uid. Every slot of audioRxStats and
     * videoRxStats is cast to LongSparseArray; a null slot, as reset leaves one, counts as empty.
     */
    private void appendRx(JSONObject json) throws JSONException {
        Checker.checkNotNull(json);
        JSONObject rx = new JSONObject();
        // Tracks whether at least one sample actually had entries, as opposed to only empty
        // placeholder objects.
        boolean rxPointVoice = false;
        JSONArray audio = new JSONArray();
        if (!ArrayUtils.isEmpty(audioRxStats)) {
            for (Object x : audioRxStats) {
                LongSparseArray<VoiceRxStatistics> array = (LongSparseArray<VoiceRxStatistics>) x;
                JSONObject s = new JSONObject();
                // A sample with no entries, or a null slot, still adds an empty object. This keeps
                // each array position aligned with its sample index.
                if (array != null && array.size() > 0) {
                    JSONArray us = new JSONArray();
                    JSONArray gs = new JSONArray();
                    JSONArray cs = new JSONArray();
                    for (int i = 0; i < array.size(); ++i) {
                        VoiceRxStatistics vs = array.valueAt(i);
                        // Null values are skipped for all three arrays together, so u, g and c
                        // stay the same length and line up by position.
                        if (vs != null) {
                            us.put(array.keyAt(i));
                            gs.put(vs.gapPacketCountPeriod);
                            // c is the sum of gap, normal and plc packet counts. For example,
                            // gap=2, normal=40 and plc=3 gives g=2 and c=45.
                            cs.put(vs.gapPacketCountPeriod + vs.normalPacketCountPeriod + vs.plcPacketCountPeriod);
                        }
                    }
                    s.put("u", us);
                    s.put("g", gs);
                    s.put("c", cs);
                    rxPointVoice = true;
                }
                audio.put(s);
            }
        }
        // The array is added whenever slots existed, even if every slot was empty.
        if (audio.length() > 0) {
            rx.put("audio", audio);
        }
        JSONArray video = new JSONArray();
        boolean rxPointVideo = false;
        if (!ArrayUtils.isEmpty(videoRxStats)) {
            for (Object x : videoRxStats) {
                LongSparseArray<VideoRxStatistics> array = (LongSparseArray<VideoRxStatistics>) x;
                JSONObject s = new JSONObject();
                if (array != null && array.size() > 0) {
                    JSONArray us = new JSONArray();
                    JSONArray cs = new JSONArray();
                    JSONArray fs = new JSONArray();
                    for (int i = 0; i < array.size(); ++i) {
                        VideoRxStatistics vs = array.valueAt(i);
                        if (vs != null) {
                            us.put(array.keyAt(i));
                            // For video, c holds the received packet count and f holds the decoded
                            // packet count for each uid.
                            cs.put(vs.receivePacketCountPeriod);
                            fs.put(vs.decodedPacketCountPeriod);
                        }
                    }
                    s.put("u", us);
                    s.put("c", cs);
                    s.put("f", fs);
                    rxPointVideo = true;
                }
                video.put(s);
            }
        }
        if (video.length() > 0) {
            rx.put("video", video);
        }
        // rx is written only if some sample had data. For example, 30 null audio slots and 30 null
        // video slots give 30 empty objects each, and the whole rx section is omitted.
        if (rx.length() > 0 && (rxPointVoice || rxPointVideo)) {
            json.put("rx", rx);
        }

    }

    /**
     * Adds one array per send-side metric, each in sample order. A metric whose array is empty is
     * left out, and the tx object itself is omitted when all six are.
     */
    private void appendTx(JSONObject json) throws JSONException {
        Checker.checkNotNull(json);
        JSONObject tx = new JSONObject();
        if (!ArrayUtils.isEmpty(rtt)) {
            JSONArray jsonArray = new JSONArray();

            for (int r : rtt) {
                jsonArray.put(r);
            }
            tx.put("rtt", jsonArray);
        }
        if (!ArrayUtils.isEmpty(audioLostRate)) {
            JSONArray jsonArray = new JSONArray();

            for (int r : audioLostRate) {
                jsonArray.put(r);
            }
            tx.put("a_lost", jsonArray);
        }
        if (!ArrayUtils.isEmpty(videoLostRate)) {
            JSONArray jsonArray = new JSONArray();

            for (int r : videoLostRate) {
                jsonArray.put(r);
            }
            tx.put("v_lost", jsonArray);
        }
        if (!ArrayUtils.isEmpty(audioKbps)) {
            JSONArray jsonArray = new JSONArray();

            for (long r : audioKbps) {
                jsonArray.put(r);
            }
            tx.put("a_kbps", jsonArray);
        }
        if (!ArrayUtils.isEmpty(videoKbps)) {
            JSONArray jsonArray = new JSONArray();

            for (long r : videoKbps) {
                jsonArray.put(r);
            }
            tx.put("v_kbps", jsonArray);
        }
        if (!ArrayUtils.isEmpty(videoFps)) {
            JSONArray jsonArray = new JSONArray();

            for (int r : videoFps) {
                // The widening cast selects JSONArray.put(long); the number written is the same as
                // the int.
                jsonArray.put((long) r);
            }
            tx.put("v_fps", jsonArray);
        }

        if (tx.length() > 0) {
            json.put("tx", tx);
        }

    }

    /**
     * Fixed fields go first, then the optional ones; rx and tx are appended last.
     */
    final String toJson() {
        JSONObject json = new JSONObject();
        String result;
        try {
            Checker.checkNotNull(json);
            json.put("ver", 1);
            json.put("time", System.currentTimeMillis());
            json.put("uid", uid);
            json.put("cid", channelId);
            // The network type name is lowercased before it is written.
            json.put(
                    "net",
                    NetworkUtil.getNetworkTypeName(
                            NetworkUtil.getNetworkType(EngineContext.appContext))
                            .toLowerCase());
            json.put("platform", "Android-"
                    + Build.VERSION.RELEASE);
            json.put("sdk_ver", IRtcEngine.versionName());
            json.put("appkey", this.appKey);
            json.put("turn_ip", this.turnIp);
            json.put("p2p", this.p2p);
            json.put("meeting", this.meeting);
            json.put("live", this.live);
            json.put("connect_state", this.connectState);
            json.put("interval", interval);
            json.put("samples", sampleCount);
            String isp = NetworkUtil.getIspName(EngineContext.appContext);
            // isp, push_url and proxy_ip appear only when non-empty, so an empty pushUrl from
            // StatsCollector leaves no key.
            if (StringUtil.isNotEmpty(isp)) {
                json.put("isp", isp);
            }

            if (StringUtil.isNotEmpty(pushUrl)) {
                json.put("push_url", pushUrl);
            }
            if (StringUtil.isNotEmpty(proxyIp)) {
                json.put("proxy_ip", proxyIp);
            }

            this.appendRx(json);
            this.appendTx(json);
            result = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            result = null;
        }

        return result;
    }

}
