/*
 * Part of the stand-in for the NRTC video-call SDK (see com.netease.nrtc.b.a_2, the engine).
 * The events an engine reports, on the main thread.
 */
package com.netease.nrtc.engine.rawapi;

import com.netease.nrtc.b.a.a.a;
import com.netease.nrtc.b.a.a.c;

public interface IRtcEventHandler {

    void onError(int type, int error);

    void onJoinedChannel(long channelId);

    void onLeftChannel();

    void onUserJoined(long uid);

    void onUserLeft(long uid, int event);

    void onUserEnableVideo(long uid, boolean enabled);

    void onUserMuteAudio(long uid, boolean muted);

    void onUserMuteVideo(long uid, boolean muted);

    void onNetworkQuality(long uid, int quality, a stats);

    void onSessionStats(c stats);

    void onVideoCapturerStarted(boolean success);

    void onVideoCapturerStopped();

    void onDeviceEvent(int code, String message);

    void onAudioDeviceChanged(int device);
}
