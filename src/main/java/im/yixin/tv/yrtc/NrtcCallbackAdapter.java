/*
 * Bridges the NRTC engine's IRtcEventHandler to YXRtcCallBack. Each event method passes its
 * arguments straight through, except the two stats reports, which get a new YXNetStats or
 * YXSessionStats on every call. No event is filtered, reordered or buffered.
 */
package im.yixin.tv.yrtc;

import com.netease.nrtc.b.a.a.a;
import com.netease.nrtc.b.a.a.c;
import com.netease.nrtc.engine.rawapi.IRtcEventHandler;

import im.yixin.tv.yrtc.stats.YXNetStats;
import im.yixin.tv.yrtc.stats.YXSessionStats;

/**
 * Hands the engine's events on to the call screen's YXRtcCallBack, with the engine's stats wrapped
 * in YXNetStats and YXSessionStats.
 */
class NrtcCallbackAdapter implements IRtcEventHandler {
    /**
     * Must not be null: every handler calls it without a check, and the adapter keeps no other
     * state.
     */
    private final YXRtcCallBack callBack;

    NrtcCallbackAdapter(YXRtcCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void onError(int type, int error) {
        // The type and error codes are passed on without translation.
        callBack.onError(type, error);
    }

    @Override
    public void onJoinedChannel(long channelId) {
        callBack.onJoinedChannel(channelId);
    }

    @Override
    public void onLeftChannel() {
        callBack.onLeftChannel();
    }

    @Override
    public void onUserJoined(long uid) {
        callBack.onUserJoined(uid);
    }

    @Override
    public void onUserLeft(long uid, int event) {
        // The reason for leaving is passed on as the engine's raw int.
        callBack.onUserLeft(uid, event);
    }

    @Override
    public void onUserEnableVideo(long uid, boolean enabled) {
        callBack.onUserEnableVideo(uid, enabled);
    }

    @Override
    public void onUserMuteAudio(long uid, boolean muted) {
        callBack.onUserMuteAudio(uid, muted);
    }

    @Override
    public void onUserMuteVideo(long uid, boolean muted) {
        callBack.onUserMuteVideo(uid, muted);
    }

    @Override
    public void onNetworkQuality(long uid, int quality, a stats) {
        // A fresh wrapper is made for each report; uid and quality are passed on as they came.
        callBack.onNetworkQuality(uid, quality, new YXNetStats(stats));
    }

    @Override
    public void onSessionStats(c stats) {
        callBack.onSessionStats(new YXSessionStats(stats));
    }

    @Override
    public void onVideoCapturerStarted(boolean success) {
        callBack.onVideoCapturerStarted(success);
    }

    @Override
    public void onVideoCapturerStopped() {
        callBack.onVideoCapturerStopped();
    }

    @Override
    public void onDeviceEvent(int code, String message) {
        callBack.onDeviceEvent(code, message);
    }

    @Override
    public void onAudioDeviceChanged(int device) {
        callBack.onAudioDeviceChanged(device);
    }
}
