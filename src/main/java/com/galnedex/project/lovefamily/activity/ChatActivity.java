/*
 * Runs an audio or video call on YXRtc. onCreate reads the call options from the intent, creates
 * the camera capture and the engine, and starts initRtc; after that the engine drives the screen
 * through the YXRtcCallBack methods. onCreateRtcSuccess wires the capturer and the local renderer,
 * and getRtcInfo joins the channel with the returned token. onUserJoined and onUserLeft add and
 * remove one remote view per account in remoteRenders. The buttons read the engine's current
 * state, flip it and relabel themselves, and a successful leave ends in onLeftChannel, which
 * finishes the screen.
 */
package com.galnedex.project.lovefamily.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnedex.project.lovefamily.R;
import com.galnedex.project.lovefamily.rtc.RtcConfig;

import im.yixin.tv.yrtc.YXCameraCapture;
import im.yixin.tv.yrtc.YXRtc;
import im.yixin.tv.yrtc.YXRtcCallBack;
import im.yixin.tv.yrtc.config.YXRtcConstants;
import im.yixin.tv.yrtc.render.YXSurfaceViewRender;
import im.yixin.tv.yrtc.stats.YXNetStats;
import im.yixin.tv.yrtc.stats.YXSessionStats;

import java.util.HashMap;
import java.util.Map;

/**
 * A call: creates a channel (isCreate) or joins the named one through YXRtc, shows the local and
 * the remote users' video, and offers mute, video on/off, switch camera, speaker, the log window
 * and leave. Leaving closes the screen, and closing it disposes the engine (YXRtcActivity).
 */
public class ChatActivity extends YXRtcActivity implements YXRtcCallBack {
    private static final String TAG = "ChatActivity";

    /**
     * This is the local account id from the uid extra (0 when absent); the same value is used both
     * to init the engine and to join the channel.
     */
    private long uid;
    /**
     * Applied with setMultiMode only once the engine reports it was created.
     */
    private boolean multi;
    /**
     * Set in getRtcInfo and shown only after onJoinedChannel.
     */
    private String channelName;
    private TextView channelView;
    private TextView statusView;
    private LinearLayout remoteContainer;
    private YXSurfaceViewRender localRender;
    private Button muteButton;
    private Button videoButton;
    private Button speakerButton;
    /**
     * Maps each remote account to its render view, so onUserLeft can remove exactly that view from
     * remoteContainer.
     */
    private final Map<Long, View> remoteRenders = new HashMap<>();

    /**
     * Builds the extras through intent(), so the keys always match what onCreate reads.
     */
    public static void launch(Context context, long uid, String channel, boolean video, boolean multi,
                              boolean isCreate, String phoneNumbers) {
        context.startActivity(intent(context, ChatActivity.class, uid, channel, video, multi, isCreate, phoneNumbers));
    }

    /**
     * Takes the target class, so a ChatActivity subclass can be started with the same extra keys.
     */
    static Intent intent(Context context, Class<? extends ChatActivity> screen, long uid, String channel,
                         boolean video, boolean multi, boolean isCreate, String phoneNumbers) {
        return new Intent(context, screen)
                .putExtra("uid", uid)
                .putExtra("channel", channel)
                .putExtra("video", video)
                .putExtra("multi", multi)
                .putExtra("isCreate", isCreate)
                .putExtra("phoneNumbers", phoneNumbers);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_chat;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        uid = intent.getLongExtra("uid", 0);
        multi = intent.getBooleanExtra("multi", false);
        // videoEnabled is inherited and defaults to true. It is applied only in
        // onCreateRtcSuccess, once the engine can accept a capturer.
        videoEnabled = intent.getBooleanExtra("video", true);
        String phoneNumbers = intent.getStringExtra("phoneNumbers");

        channelView = findViewById(R.id.tv_channel);
        statusView = findViewById(R.id.tv_status);
        remoteContainer = findViewById(R.id.remote_container);
        localRender = findViewById(R.id.local_render);
        muteButton = findViewById(R.id.mute_btn);
        videoButton = findViewById(R.id.video_btn);
        speakerButton = findViewById(R.id.speaker_btn);
        // Shows whom is being called until onJoinedChannel clears the status.
        if (!TextUtils.isEmpty(phoneNumbers)) {
            statusView.setText(getString(R.string.call_calling, phoneNumbers));
        }
        // The switch button is hidden on devices with a single camera.
        findViewById(R.id.switch_camera_btn).setVisibility(YXCameraCapture.hasMultipleCameras() ? View.VISIBLE : View.GONE);
        setListeners();

        // The capture and the engine are kept in inherited fields. The engine gets this activity
        // as its callback, so initRtc's outcome comes back through the overrides below.
        cameraCapture = YXCameraCapture.createCameraCapture();
        yxRtc = YXRtc.create(this, RtcConfig.appKey, RtcConfig.secretKey, getFilesDir().getPath(), this);
        // 0: the server type is detected
        yxRtc.initRtc(intent.getBooleanExtra("isCreate", true), intent.getStringExtra("channel"), uid, 0,
                RtcConfig.PLATFORM_TYPE);
    }

    private void setListeners() {
        muteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new state is taken from the engine rather than from a field, so the label
                // cannot drift from it. The label names the next action, for example 取消静音 after
                // muting.
                boolean mute = !yxRtc.localAudioStreamMuted();
                yxRtc.muteLocalAudioStream(mute);
                muteButton.setText(mute ? R.string.call_unmute : R.string.call_mute);
            }
        });
        videoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setVideo stores the flag and switches both the engine and the UI.
                setVideo(!videoEnabled);
            }
        });
        findViewById(R.id.switch_camera_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reachable only when the button is visible, that is, when there are several
                // cameras.
                cameraCapture.switchCamera();
            }
        });
        speakerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern as mute: after switching to the speaker, the label offers the
                // earpiece.
                boolean speaker = !yxRtc.speakerEnabled();
                yxRtc.setSpeaker(speaker);
                speakerButton.setText(speaker ? R.string.call_earpiece : R.string.call_speaker);
            }
        });
        findViewById(R.id.leave_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Not in a channel yet: nothing to leave, the screen just closes.
                if (yxRtc.leaveChannel() != 0) {
                    finish();
                }
            }
        });
    }

    private void setVideo(boolean enabled) {
        videoEnabled = enabled;
        // Enabling turns video on before starting the preview, and disabling stops the preview
        // before turning video off; the order is reversed between the two.
        if (enabled) {
            yxRtc.enableVideo();
            yxRtc.startVideoPreview();
        } else {
            yxRtc.stopVideoPreview();
            yxRtc.disableVideo();
        }
        // The local view is hidden while video is off.
        localRender.setVisibility(enabled ? View.VISIBLE : View.GONE);
        videoButton.setText(enabled ? R.string.call_video_off : R.string.call_video_on);
    }

    @Override
    public void onCreateRtcSuccess() {
        // The capturer, the mode and the local renderer all need a created engine, so they are set
        // here. setVideo then applies the video flag from the intent.
        yxRtc.setupVideoCapturer(cameraCapture);
        yxRtc.setMultiMode(multi);
        yxRtc.setupLocalVideoRenderer(localRender, YXRtcConstants.VideoScalingType.SCALE_ASPECT_FILL, true);
        setVideo(videoEnabled);
    }

    @Override
    public void getRtcInfo(String token, String channelName) {
        this.channelName = channelName;
        // Joining needs the token that initRtc produced; the same uid as in initRtc is used.
        yxRtc.joinChannel(token, channelName, uid);
    }

    @Override
    public void getRtcInfoError(int errorCode) {
        // Without a token there is no channel to join, so the screen closes after the error is
        // shown.
        showInitRtcErrorCode(errorCode);
        finish();
    }

    @Override
    public void onError(int type, int error) {
        // Engine errors are only logged; the call carries on.
        Log.w(TAG, "error " + type + " " + error);
    }

    @Override
    public void onJoinedChannel(long cid) {
        // Once joined, the channel name is shown and the calling status is cleared.
        channelView.setText(getString(R.string.call_channel, channelName));
        statusView.setText("");
    }

    @Override
    public void onLeftChannel() {
        // Reached after leaveChannel; finishing lets the base class dispose of the engine.
        finish();
    }

    @Override
    public void onUserJoined(long account) {
        // Each joined account gets a new render with width 0 and weight 1, so remote views share
        // the container equally; with two users, each takes half.
        YXSurfaceViewRender render = new YXSurfaceViewRender(this);
        remoteContainer.addView(render, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        remoteRenders.put(account, render);
        yxRtc.setupRemoteVideoRenderer(render, account, YXRtcConstants.VideoScalingType.SCALE_ASPECT_FILL, false);
        statusView.setText(getString(R.string.call_user_joined, account));
    }

    @Override
    public void onUserLeft(long account, int event) {
        // remove returns the view stored for the account and drops it from the map, so the map and
        // the container stay in step.
        remoteContainer.removeView(remoteRenders.remove(account));
        statusView.setText(getString(R.string.call_user_left, account));
    }

    @Override
    public void onDeviceEvent(int code, String msg) {
        // Device events replace the status line with the engine's message.
        statusView.setText(msg);
    }

    /**
     * The callbacks below that are empty or only log need no change on screen.
     */
    @Override
    public void onCallEstablished() {
    }

    @Override
    public void onFirstVideoFrameAvailable(long userID) {
    }

    @Override
    public void onFirstVideoFrameRendered(long uid) {
    }

    @Override
    public void onAudioDeviceChanged(int device) {
        Log.i(TAG, "audio device " + device);
    }

    @Override
    public void onNetworkQuality(long account, int quality, YXNetStats stats) {
        Log.i(TAG, "network " + account + " quality " + quality + " " + stats);
    }

    @Override
    public void onSessionStats(YXSessionStats stats) {
        Log.i(TAG, "session " + stats);
    }

    @Override
    public void onConnectionTypeChanged(int netType) {
    }

    @Override
    public void onUserEnableVideo(long account, boolean same) {
        Log.i(TAG, account + " video " + same);
    }

    @Override
    public void onUserMuteAudio(long account, boolean status) {
        Log.i(TAG, account + " audio muted " + status);
    }

    @Override
    public void onUserMuteVideo(long account, boolean status) {
        Log.i(TAG, account + " video muted " + status);
    }

    @Override
    public void onVideoFrameResolutionChanged(long userID, int width, int height, int rotate) {
    }

    @Override
    public void onReportSpeaker(int totalVolume, long[] accounts, int[] volumes, int amount) {
    }

    @Override
    public void onVideoFpsReported(long account, int fps) {
    }

    @Override
    public void onVideoCapturerStarted(boolean success) {
        Log.i(TAG, "capturer started " + success);
    }

    @Override
    public void onVideoCapturerStopped() {
        Log.i(TAG, "capturer stopped");
    }
}
