package im.yixin.tv.yrtc;

import android.support.annotation.Keep;

import im.yixin.tv.yrtc.stats.YXNetStats;
import im.yixin.tv.yrtc.stats.YXSessionStats;

/**
 * Results of the background token fetch are posted to the main thread. getRtcInfoError codes:
 * 13050 means the request failed or returned an unmapped server code. 13051 means an empty token.
 * 13052 means a joiner gave no channel name or the engine was not created. 13054 to 13057 map
 * server codes 401, 402, 403 and 414. onError(3, 13053) means a call came before the engine
 * existed.
 */
@Keep
@SuppressWarnings("unused")
public interface YXRtcCallBack {

    /**
     * 描述：提示底层报错
     */
    void onError(int type, int error);

    /**
     * 告知用户加入了哪个频道
     */
    void onJoinedChannel(long cid);

    /**
     * Paired with leaveChannel; the other channel events arrive through the same adapter.
     */
    void onLeftChannel();

    /**
     * 这个回调意味着有人进来了
     *
     * @param account 进来的用户
     */
    void onUserJoined(long account);

    /**
     * 描述：离开了房间或者掉线了
     *
     * @param account 用户帐号
     * @param event   事件
     */
    void onUserLeft(long account, int event);

    /**
     * 通话已建立
     */
    void onCallEstablished();

    /**
     * 首帧视频可用
     *
     * @param userID 用户id
     */
    void onFirstVideoFrameAvailable(long userID);

    /**
     * 首帧视频已渲染
     *
     * @param uid 用户id
     */
    void onFirstVideoFrameRendered(long uid);

    /**
     * 描述：音频设备改变回调接口
     */
    void onAudioDeviceChanged(int device);

    /**
     * 描述：报告网络状况
     *
     * @param account 哪个用户的网络状况
     * @param quality 质量
     * @param stats   网络统计
     */
    void onNetworkQuality(long account, int quality, YXNetStats stats);

    /**
     * 描述：{@link YXSessionStats}底层报告目前网络状况
     *
     * @param stats 当前的所有网络状况
     */
    void onSessionStats(YXSessionStats stats);

    /**
     * 描述：提示网络状态
     */
    void onConnectionTypeChanged(int netType);

    /**
     * 描述：提示对方打开或关闭视频
     *
     * @param account 用户账户
     */
    void onUserEnableVideo(long account, boolean enabled);

    /**
     * 描述：提示对方静音了麦克风
     *
     * @param account 用户账户
     * @param status  状态
     */
    void onUserMuteAudio(long account, boolean status);

    /**
     * 描述：提示对方静画了视频
     *
     * @param account 用户账户
     * @param status  状态
     */
    void onUserMuteVideo(long account, boolean status);

    /**
     * 视频分辨率变化回调
     */
    void onVideoFrameResolutionChanged(long userID, int width, int height, int rotate);

    /**
     * 报告说话者音量
     *
     * @param totalVolume       总的说话音量
     * @param accounts 说话者列表
     * @param volumes 每个发言人的音量
     * @param amount      多少人
     */
    void onReportSpeaker(int totalVolume,long[] accounts, int[] volumes, int amount);

    /**
     * 视频帧率报告
     *
     * @param account 用户账户
     * @param fps     fps帧率
     */
    void onVideoFpsReported(long account, int fps);

    /** 获取到 token 与频道名 */
    void getRtcInfo(String token, String channelName);
    /** 获取 token 失败 */
    void getRtcInfoError(int errorCode);
    /**
     * 视频采集启动回调
     *
     */
    public void onVideoCapturerStarted(boolean success);

    /**
     * 视频采集结束回调
     */
    public void onVideoCapturerStopped();

    /** 开启成功回调*/
    public void onCreateRtcSuccess();

    /**
     * 设备事件通知
     */
    void onDeviceEvent(int code, String msg);
}
