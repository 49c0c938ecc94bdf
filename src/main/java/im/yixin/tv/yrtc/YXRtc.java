/*
 * Public entry to the call engine held in nrtc, which most methods forward to once it exists. The
 * engine is built in create when RtcBootstrap already holds an rtcKey. Otherwise it stays null
 * until initRtc has run RtcBootstrap.init and the token reply lets it be built on the main thread.
 * Most engine calls first pass through inited(), which reports an error and returns -1, false or
 * null when the engine is missing. Bootstrap results reach the app through the main-looper
 * handler, and dispose cuts that path by clearing the handler.
 */
package im.yixin.tv.yrtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.netease.nrtc.config.d;
import com.netease.nrtc.video.render.IVideoRender;

import im.yixin.tv.yrtc.config.YXRtcConstants;
import im.yixin.tv.yrtc.util.Version;

import java.util.List;

@SuppressWarnings({"unused", "WeakerAccess"})
@Keep
public class YXRtc {
    private static final String tag = "YXRtc";

    // Null until built, either in create when RtcBootstrap already holds an rtcKey or later by
    // RtcBootstrap.createNrtc on the main thread.
    com.netease.nrtc.b.a_2 nrtc;
    @NonNull
    String appKey;
    @Nullable
    String secretKey;

    // Main-looper handler through which RtcBootstrap delivers each bootstrap result.
    Handler handler = new Handler(Looper.getMainLooper());
    // userId, isCaller, channelName and platformType are set by initRtc and read by RtcBootstrap
    // when it builds the token request.
    boolean isCaller;
    String channelName;
    // Accumulates settings: setVideoQuality and setMultiMode add to it and resend the whole set,
    // so earlier values go out again each time.
    d parameters;
    YXRtcCallBack rtcCallBack;
    Context context;
    String logDirectory;
    int platformType;
    long userId;

    private YXRtc(@Nullable com.netease.nrtc.b.a_2 nrtc,
                  @NonNull Context context,
                  @Nullable YXRtcCallBack rtcCallBack,
                  @NonNull String appKey, @Nullable String secretKey, @Nullable String logDirectory) {
        this.nrtc = nrtc;
        this.context = context;
        this.rtcCallBack = rtcCallBack;
        this.appKey = appKey;
        this.secretKey = secretKey;
        this.logDirectory = logDirectory;
        this.parameters = new d();
    }

    private YXRtc(@NonNull Context context,
                  @Nullable YXRtcCallBack rtcCallBack,
                  @NonNull String appKey, @Nullable String secretKey, @Nullable String logDirectory) {
        this(null, context, rtcCallBack, appKey, secretKey, logDirectory);
    }

    private YXRtc(@Nullable com.netease.nrtc.b.a_2 nrtc,
                  @NonNull Context context,
                  @Nullable YXRtcCallBack rtcCallBack,
                  @NonNull String appKey, @Nullable String secretKey) {
        this(nrtc, context, rtcCallBack, appKey, secretKey, null);
    }

    /**
     * 检测权限 应用启动时判断
     */
    @NonNull
    public static List<String> checkPermission(@NonNull Context context) {
        return com.netease.nrtc.b.a_2.a(context);
    }

    /**
     * 创建房间引擎，控制房间的入口
     *
     * @param context         ： 安卓上下文对象
     * @param appKey          ： appKey
     * @param secretKey       ： secretKey
     * @param logDirectory    ： 日志保存目录
     * @param callBack        ： 房间引擎回调接口
     */
    @NonNull
    public static YXRtc create(@NonNull Context context,
                               @NonNull String appKey, @Nullable String secretKey, @Nullable String logDirectory,
                               @Nullable YXRtcCallBack callBack) {
        // Until a token reply has stored a non-empty key, instances get their engine
        // asynchronously; after that, create builds it at once.
        if (TextUtils.isEmpty(RtcBootstrap.rtcKey)) {
            //异步初始化 nrtc
            return new YXRtc(context, callBack, appKey, secretKey, logDirectory);
        } else {
            //有nrtcKey 直接初始化 nrtc
            return new YXRtc(com.netease.nrtc.b.a_2.a(context, RtcBootstrap.rtcKey, logDirectory, new NrtcCallbackAdapter(callBack)), context, callBack, appKey, secretKey);
        }
    }

    // Returns false when the engine is missing and, if a callback exists, reports onError with
    // type 3 and NRTC_USEAGE_BEFORE_INITED on every such call.
    private boolean inited() {
        boolean inited = true;
        if (nrtc == null) {
            inited = false;
            if (rtcCallBack != null) {
                rtcCallBack.onError(3, YXRtcConstants.ErrorCode.NRTC_USEAGE_BEFORE_INITED);
            }
        }
        return inited;
    }

    public static String version() {
        return Version.VERSION_NAME;
    }

    /**
     * 设置视频质量
     *
     * @param quality 取值范围 0~5，超出范围时使用 0
     */
    public void setVideoQuality(int quality) {
        // Example: quality 7 is logged and replaced with 0 before being stored.
        if (quality < 0 || quality > 5) {
            Log.w(tag, "quality value error " + quality);
            quality = 0;
        }
        parameters.a(d.n, quality);
        setParameters(parameters);
    }

    /**
     * @param serverType 服务器类型，为 0 时自动探测
     */
    public void initRtc(boolean isCreate,@Nullable String channelName,
                        long nimUserId, int serverType, int platformType) {
        // A joiner needs a channel name because the request sends cn only for non-callers; a
        // creator may pass null.
        if (!isCreate && TextUtils.isEmpty(channelName)) {
            Log.w(tag, "not channel creator must has a channelName");
            if (rtcCallBack != null) {
                rtcCallBack.getRtcInfoError(YXRtcConstants.ErrorCode.NRTC_INIT_ERROR);
            }
            return;
        }

        this.userId = nimUserId;
        this.isCaller = isCreate;
        this.channelName = channelName;
        this.platformType = platformType;

        // With an engine already built by create, success is reported here at once; bootstrap
        // still runs to fetch the token and set the server URL.
        if (nrtc != null && rtcCallBack != null) {
            rtcCallBack.onCreateRtcSuccess();
        }

        // Can block this thread for about one second when serverType is 0, since the ping probe
        // runs synchronously inside.
        RtcBootstrap.init(this, rtcCallBack, appKey, secretKey, serverType);
    }

    /**
     * 反初始化
     */
    public int dispose() {
        // Cleared first so queued or late bootstrap results are dropped. The engine reference
        // stays, and -1 means no engine was ever set.
        this.handler = null;
        if (nrtc != null) {
            return nrtc.a();
        } else {
            Log.w(tag, "dispose before inited");
            return -1;
        }
    }

    /**
     * 离开之前的频道
     */
    public int leaveChannel() {
        if (!inited()) {
            return -1;
        }
        return nrtc.f();
    }

    /**
     * 加入到一个音视频会话中
     *
     * @param token     token
     * @param channelId 通道id
     */
    public int joinChannel(@Nullable String token, @NonNull String channelId, long optional) {
        if (!inited()) {
            return -1;
        }

        return nrtc.a(token, channelId, optional);
    }

    /**
     * 设置用户的音视频配置
     */
    void setParameters(@NonNull d parameters) {
        // Without an engine this does nothing beyond the onError report, so values added to
        // parameters before then reach the engine only with a later call.
        if (inited()) {
            nrtc.a(parameters);
        }
    }

    /**
     * 设置用户的音视频配置
     */
    <T> void setParameter(@NonNull d.a<T> key, T value) {
        if (inited()) {
            nrtc.a(key, value);
        }
    }

    /**
     * 获取用户的配置信息
     */
    d getParameters(@NonNull d reqKeys) {
        // Returns null without an engine; RtcBootstrap.configureParameters calls it only after its
        // null check on nrtc.
        if (!inited()) {
            return null;
        }
        return nrtc.b(reqKeys);
    }

    /**
     * 获取某个配置的值
     */
    @Nullable
    <T> T getParameter(@NonNull d.a<T> key) {
        // Null both when no engine exists and when the engine returns null, so callers cannot tell
        // the two apart.
        if (!inited()) {
            return null;
        }
        return nrtc.a(key);
    }

    /**
     * 开启摄像头采集预览
     */
    public int startVideoPreview() {
        if (!inited()) {
            return -1;
        }
        return nrtc.d();
    }

    /**
     * 停止摄像头采集预览
     */
    public int stopVideoPreview() {
        if (!inited()) {
            return -1;
        }
        return nrtc.e();
    }

    /**
     * 开启语音摄像头通话
     *
     */
    public int enableVideo() {
        if (!inited()) {
            return -1;
        }
        // Two engine calls run in this order, and only the result of b() is returned.
        nrtc.a(0);
        return nrtc.b();
    }

    /**
     * 关闭语音摄像头通话
     */
    public int disableVideo() {
        if (!inited()) {
            return -1;
        }
        return nrtc.c();
    }

    /**
     * 设置视频采集器
     */
    public int setupVideoCapturer(@NonNull YXCameraCapture capture) {
        if (!inited()) {
            return -1;
        }
        // Hands over the capturer wrapped by YXCameraCapture.
        return nrtc.a(capture.capturer);
    }

    /**
     * 设置视频渲染接口
     *
     * @param account    用户id
     * @param renderMode 渲染模式
     * @param mirror     镜像
     */
    public int setupRemoteVideoRenderer(IVideoRender remoteRender, long account, int renderMode, boolean mirror) {
        if (!inited()) {
            return -1;
        }
        return nrtc.a(remoteRender, account, renderMode, mirror);
    }

    /**
     * 设置本地视频预览接口
     *
     * @param renderMode 渲染模式
     * @param mirror     镜像
     */
    public int setupLocalVideoRenderer(IVideoRender remoteRender, int renderMode, boolean mirror) {
        if (!inited()) {
            return -1;
        }
        return nrtc.a(remoteRender, renderMode, mirror);
    }

    /**
     * 设置是否发送本地音频流
     *
     * @param mute 是否禁止发送
     */
    public int muteLocalAudioStream(boolean mute) {
        if (!inited()) {
            return -1;
        }
        return nrtc.a(mute);
    }

    /**
     * 设置是否发送本地视频流（不影响采集和预览）
     *
     * @param mute 是否禁止发送
     */
    public int muteLocalVideoStream(boolean mute) {
        if (!inited()) {
            return -1;
        }
        return nrtc.c(mute);
    }

    /**
     * 设置是否接收远程音频流
     *
     * @param uid  远端用户uid
     * @param mute 是否禁止接收
     */
    public int muteRemoteAudioStream(long uid, boolean mute) {
        if (!inited()) {
            return -1;
        }
        return nrtc.a(uid, mute);
    }

    /**
     * 设置是否接收远程视频流
     *
     * @param uid  远端用户uid
     * @param mute 是否禁止接收
     */
    public int muteRemoteVideoStream(long uid, boolean mute) {
        if (!inited()) {
            return -1;
        }
        return nrtc.b(uid, mute);
    }

    /**
     * 询问本地音频流是否被静音
     */
    public boolean localAudioStreamMuted() {
        // The query methods return false without an engine, so false can also mean not
        // initialized.
        if (!inited()) {
            return false;
        }
        return nrtc.g();
    }

    /**
     * 询问本地视频流是否被静止
     */
    public boolean localVideoStreamMuted() {
        if (!inited()) {
            return false;
        }
        return nrtc.i();
    }

    /**
     * 询问远端音频流是否被静音
     */
    public boolean remoteAudioStreamMuted(long uid) {
        if (!inited()) {
            return false;
        }
        return nrtc.a(uid);
    }

    /**
     * 询问远端视频流是否被静止
     */
    public boolean remoteVideoStreamMuted(long uid) {
        if (!inited()) {
            return false;
        }
        return nrtc.b(uid);
    }

    /**
     * 获取是否正在使用扬声器
     */
    public boolean speakerEnabled() {
        if (!inited()) {
            return false;
        }
        return nrtc.h();
    }

    /**
     * 设置通话设备（音频播放设备）是否在扬声器
     *
     * @param enabled 是否使用
     */
    public int setSpeaker(boolean enabled) {
        if (!inited()) {
            return -1;
        }
        return nrtc.b(enabled);
    }

    /**
     * 设置群聊模式
     */
    public void setMultiMode(boolean multiMode) {
        // Passing false changes nothing, so multi mode once set stays in parameters and is resent
        // by later setters.
        if (multiMode) {
            parameters.a(d.r, multiMode);
            parameters.a(d.q, 0);
            setParameters(parameters);
        }
    }

}
