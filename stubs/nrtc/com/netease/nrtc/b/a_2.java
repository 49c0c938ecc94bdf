/*
 * Stand-in for the NRTC video-call engine, an SDK that no registry serves. The SDK names it class
 * `a` of package com.netease.nrtc.b; here it is a_2, as that name clashes with the package
 * com.netease.nrtc.b.a. A plain engine: it checks the parameters it is given against the SDK's key
 * table (RtcParameters), joins and leaves channels that live in this process, tells the users of a
 * channel of each other's joins, leaves and mutes, and reports stats every 2 s (sampled into the
 * SDK's StatsCollector), all through the events it is handed, on the main thread. It sends,
 * receives and renders no media.
 */
package com.netease.nrtc.b;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.LongSparseArray;

import com.netease.nrtc.b.a.a.a;
import com.netease.nrtc.b.a.a.c;
import com.netease.nrtc.b.a.b;
import com.netease.nrtc.config.d;
import com.netease.nrtc.engine.impl.EngineContext;
import com.netease.nrtc.engine.rawapi.IRtcEventHandler;
import com.netease.nrtc.engine.rawapi.RtcParameters;
import com.netease.nrtc.engine.rawapi.VideoRxStatistics;
import com.netease.nrtc.engine.rawapi.VoiceRxStatistics;
import com.netease.nrtc.stats.StatsCollector;
import com.netease.nrtc.video.render.IVideoRender;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class a_2 {
    private static final String TAG = "nrtc";
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
    private static final long STATS_PERIOD = 2000;
    /** The channels of this process by name. */
    private static final Map<String, Channel> channels = new HashMap<>();
    private static long lastChannelId;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final IRtcEventHandler events;
    private final d parameters = new d();
    private final StatsCollector stats;
    private final Set<Long> audioMutedUsers = new HashSet<>();
    private final Set<Long> videoMutedUsers = new HashSet<>();
    private b capturer;
    private Channel channel;
    private long uid;
    private boolean disposed;
    private boolean previewing;
    private boolean audioMuted;
    private boolean videoMuted;
    private boolean speaker;

    private static class Channel {
        final String name;
        final long id = ++lastChannelId;
        final List<a_2> users = new ArrayList<>();

        Channel(String name) {
            this.name = name;
        }
    }

    private interface Event {
        void to(IRtcEventHandler events);
    }

    private a_2(String rtcKey, IRtcEventHandler events) {
        this.events = events;
        this.stats = new StatsCollector(rtcKey);
        // the stand-in has no hardware codec
        parameters.a(d.e, false);
        parameters.a(d.f, false);
    }

    /** The permissions a call needs that the app has not been granted. */
    public static List<String> a(Context context) {
        List<String> missed = new ArrayList<>();
        for (String permission : PERMISSIONS) {
            if (context.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missed.add(permission);
            }
        }
        return missed;
    }

    /** A new engine; the stand-in keeps no log, so logDirectory is not used. */
    public static a_2 a(Context context, String rtcKey, String logDirectory, IRtcEventHandler events) {
        EngineContext.appContext = context.getApplicationContext();
        return new a_2(rtcKey, events);
    }

    /** Dispose: leaves the channel; the engine reports nothing more and joins no channel again. */
    public int a() {
        if (disposed) {
            return -1;
        }
        leave();
        disposed = true;
        return 0;
    }

    /** Leave the channel. */
    public int f() {
        if (channel == null) {
            return -1;
        }
        leave();
        post(IRtcEventHandler::onLeftChannel);
        return 0;
    }

    /** Join the channel as the user; 400 (invalid parameters) without a token or a channel name. */
    public int a(String token, String channelName, final long user) {
        if (disposed || channel != null) {
            return -1;
        }
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(channelName)) {
            post(events -> events.onError(1, 400));
            return -1;
        }
        Channel joined = channels.get(channelName);
        if (joined == null) {
            joined = new Channel(channelName);
            channels.put(channelName, joined);
        }
        uid = user;
        channel = joined;
        final long channelId = joined.id;
        post(events -> events.onJoinedChannel(channelId));
        for (final a_2 other : joined.users) {
            post(events -> events.onUserJoined(other.uid));
        }
        tellOthers(events -> events.onUserJoined(user));
        joined.users.add(this);

        stats.reset();
        stats.uid = uid;
        stats.channelId = channelId;
        handler.postDelayed(statsTick, STATS_PERIOD);
        return 0;
    }

    private void leave() {
        if (channel == null) {
            return;
        }
        handler.removeCallbacks(statsTick);
        channel.users.remove(this);
        tellOthers(events -> events.onUserLeft(uid, 0));
        if (channel.users.isEmpty()) {
            channels.remove(channel.name);
        }
        channel = null;
    }

    /**
     * Sets the parameters. The whole set is refused (-1) when a key is unknown or read-only, a
     * value has the wrong type, or a key that can't change during a call is set in one.
     */
    public int a(d set) {
        RtcParameters values = set.getParameters();
        for (String name : values.keys()) {
            if (!accepts(name, values.getObject(name))) {
                return -1;
            }
        }
        for (String name : values.keys()) {
            parameters.getParameters().setObject(name, values.getObject(name));
        }
        return 0;
    }

    public <T> int a(d.a<T> key, T value) {
        if (!accepts(key.getName(), value)) {
            return -1;
        }
        parameters.a(key, value);
        return 0;
    }

    private boolean accepts(String name, Object value) {
        Class<?> type = RtcParameters.getKeyType(name);
        boolean ok = type != null && (value == null || type.isInstance(value)) && RtcParameters.writeSupported(name)
                && (channel == null || RtcParameters.runtimeSupported(name));
        if (!ok) {
            Log.w(TAG, "parameter refused: " + name + " = " + value);
        }
        return ok;
    }

    /** The values of the keys the set asks for. */
    public d b(d request) {
        d result = new d();
        for (String name : request.getParameters().keys()) {
            result.getParameters().setObject(name, parameters.getParameters().getObject(name));
        }
        return result;
    }

    public <T> T a(d.a<T> key) {
        return parameters.getValue(key);
    }

    /** Start the preview of the capturer. */
    public int d() {
        if (disposed || capturer == null) {
            return -1;
        }
        previewing = true;
        post(events -> events.onVideoCapturerStarted(true));
        return 0;
    }

    /** Stop the preview. */
    public int e() {
        if (!previewing) {
            return -1;
        }
        previewing = false;
        post(IRtcEventHandler::onVideoCapturerStopped);
        return 0;
    }

    /** The video source of the next enable; 0 is the camera, the only one the stand-in has. */
    public int a(int source) {
        return source == 0 ? 0 : -1;
    }

    /** Enable video: the others in the channel are told. */
    public int b() {
        tellOthers(events -> events.onUserEnableVideo(uid, true));
        return 0;
    }

    /** Disable video. */
    public int c() {
        tellOthers(events -> events.onUserEnableVideo(uid, false));
        return 0;
    }

    public int a(b capturer) {
        this.capturer = capturer;
        capturer.attach(events);
        return 0;
    }

    /** The view of a remote user's video; the stand-in draws nothing on it. */
    public int a(IVideoRender render, long user, int scalingType, boolean mirror) {
        return render == null ? -1 : 0;
    }

    /** The view of the local preview; the stand-in draws nothing on it. */
    public int a(IVideoRender render, int scalingType, boolean mirror) {
        return render == null ? -1 : 0;
    }

    /** Mute the local audio: the others are told. */
    public int a(final boolean mute) {
        audioMuted = mute;
        tellOthers(events -> events.onUserMuteAudio(uid, mute));
        return 0;
    }

    /** Mute the local video: the others are told. */
    public int c(final boolean mute) {
        videoMuted = mute;
        tellOthers(events -> events.onUserMuteVideo(uid, mute));
        return 0;
    }

    /** Stop (or resume) receiving a remote user's audio. */
    public int a(long user, boolean mute) {
        return mute(audioMutedUsers, user, mute);
    }

    /** Stop (or resume) receiving a remote user's video. */
    public int b(long user, boolean mute) {
        return mute(videoMutedUsers, user, mute);
    }

    private static int mute(Set<Long> users, long user, boolean mute) {
        if (mute) {
            users.add(user);
        } else {
            users.remove(user);
        }
        return 0;
    }

    public boolean g() {
        return audioMuted;
    }

    public boolean i() {
        return videoMuted;
    }

    public boolean a(long user) {
        return audioMutedUsers.contains(user);
    }

    public boolean b(long user) {
        return videoMutedUsers.contains(user);
    }

    public boolean h() {
        return speaker;
    }

    /** Play through the speaker (device 0) or the earpiece (device 2). */
    public int b(final boolean enabled) {
        speaker = enabled;
        post(events -> events.onAudioDeviceChanged(enabled ? 0 : 2));
        return 0;
    }

    private void post(final Event event) {
        handler.post(() -> {
            if (!disposed) {
                event.to(events);
            }
        });
    }

    private void tellOthers(Event event) {
        if (channel != null) {
            for (a_2 other : channel.users) {
                if (other != this) {
                    other.post(event);
                }
            }
        }
    }

    /**
     * Every 2 s in a channel: the session's stats, each other user's network (quality 0, nothing
     * lost: no media flows), and one sample for the collector, which reports after 30 samples.
     */
    private final Runnable statsTick = new Runnable() {
        @Override
        public void run() {
            Runtime runtime = Runtime.getRuntime();
            c session = new c();
            session.l = runtime.totalMemory() - runtime.freeMemory();
            ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
            ((ActivityManager) EngineContext.appContext.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memory);
            session.m = memory.availMem;
            events.onSessionStats(session);

            LongSparseArray<VoiceRxStatistics> audio = new LongSparseArray<>();
            LongSparseArray<VideoRxStatistics> video = new LongSparseArray<>();
            for (a_2 other : channel.users) {
                if (other != a_2.this) {
                    events.onNetworkQuality(other.uid, 0, new a());
                    audio.put(other.uid, new VoiceRxStatistics());
                    video.put(other.uid, new VideoRxStatistics());
                }
            }
            stats.meeting = parameters.b(d.r);
            stats.audioRxStats[stats.sampleCount] = audio;
            stats.videoRxStats[stats.sampleCount] = video;
            if (++stats.sampleCount == stats.rtt.length) {
                stats.report();
                stats.reset();
                stats.uid = uid;
                stats.channelId = channel.id;
            }
            handler.postDelayed(this, STATS_PERIOD);
        }
    };
}
