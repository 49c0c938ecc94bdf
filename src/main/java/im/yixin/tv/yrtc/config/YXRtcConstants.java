/*
 * Gathers integer codes into nested interfaces: OS category, audio output device, video scaling,
 * error codes, network type, video quality and device events. Every field is an implicitly static
 * final compile-time constant, so callers compile the number into their own code and must be
 * rebuilt if a value here changes. @Keep on each level tells code shrinking to leave these names
 * in place.
 */
package im.yixin.tv.yrtc.config;

import android.support.annotation.Keep;

@Keep
public interface YXRtcConstants {

    /**
     * 操作系统版本
     */
    @Keep
    interface OSCategory {
        /**
         * 普通android系统
         */
        int DEFAULT = 1;
        /**
         * ITV系统
         */
        int ITV = 6;
    }

    /**
     * Routes are numbered 0 to 3 with no gaps, so a caller can range-check a value with 0 <= v <=
     * 3.
     */
    @Keep
    interface AudioDevice {
        int SPEAKER_PHONE = 0;
        int WIRED_HEADSET = 1;
        int EARPIECE = 2;
        int BLUETOOTH_HEADSET = 3;
    }

    /**
     * Modes are numbered 0 to 2, and FIT, FILL and BALANCED are told apart only by value, so their
     * numbers must stay distinct.
     */
    @Keep
    interface VideoScalingType {
        int SCALE_ASPECT_FIT = 0;
        int SCALE_ASPECT_FILL = 1;
        int SCALE_ASPECT_BALANCED = 2;
    }

    /**
     * Codes are grouped by where they arise, not by value: join codes run from 101 to 417, reserve
     * codes are 414, 600 and 601, local codes start at 11001, and Java-side codes run from 13050
     * to 13057. Reserve's 414 falls inside the join range, so a numeric range alone cannot
     * identify the group. Compare against the named constant instead.
     */
    @Keep
    interface ErrorCode {
        //Join
        /**
         * 连接服务器超时
         */
        int JOIN_ERROR_CONNECT_SERVER_TIMEOUT = 101;

        /**
         * 通话模式不一致
         */
        int JOIN_ERROR_MODE_INCORRECT = 102;

        /**
         * 采样率非法
         */
        int JOIN_ERROR_SAMPLE_RATE_ILLEGALITY = 301;

        /**
         * 参数无效
         */
        int JOIN_ERROR_INVALID_PARAMS = 400;

        /**
         * 鉴权失败
         */
        int JOIN_ERROR_AUTH_FAILED = 401;

        /**
         * 频道名不存在
         */
        int JOIN_ERROR_INVALID_CHANNEL = 417;

        //Reserve
        /**
         * 请求参数无效
         */
        int RESERVE_ERROR_INVALID_PARAMETER = 414;

        /**
         * 不支持同一用户（account）同时在两个或更多的设备中进入同一个音视频通话房间
         */
        int RESERVE_ERROR_MORE_THAN_TWO_USER = 600;

        /**
         * Reserve服务器异常
         */
        int RESERVE_ERROR_RESERVE_SERVER_FAIL = 601;

        //c
        /**
         * 信道已断开链接
         */
        int LOCAL_ERROR_CHANNEL_DISCONNECTED = 11001;

        int LOCAL_ERROR_VERSION_LOCAL_LOW = 11002;

        int LOCAL_ERROR_VERSION_REMOTE_LOW = 11003;

        //Java
        /**
         * token为空
         */
        int TOKEN_NULL = 13051;

        /**
         * 初始化错误
         */
        int NRTC_INIT_ERROR = 13052;

        /**
         * NRTC在没有初始化之前被调用
         */
        int NRTC_USEAGE_BEFORE_INITED = 13053;

        /**
         * 未授权使用NRTC
         */
        int UNAUTHORIZED = 13054;

        /**
         * 传递参数不正确
         */
        int NRTC_INIT_WRONG_PARAMETER = 13057;

        /**
         * Message获取失败
         */
        int HTTP_RESPONSE_FAIL = 13050;

        /**
         * 非法用户
         */
        int ILLEGAL_USER = 13055;

        /**
         * 协议版本不兼容
         */
        int INVALID_VERSION = 13056;

    }

    /**
     * 到服务器的网络连接类型
     */
    @Keep
    interface NetworkType {
        /**
         * 未知
         */
        int UNKNOW_NETWORK = 0;
        /**
         * 局域网
         */
        int PRIVATE_NETWORK = 1;
        /**
         * 公网
         */
        int PUBLIC_NETWORK = 2;
    }

    /**
     * 视频质量
     */
    @Keep
    interface VideoQuality {
        /**
         * 默认
         */
        int QUALITY_DEFAULT = 0;
        /**
         * 低
         */
        int QUALITY_LOW = 1;
        /**
         * 中
         */
        int QUALITY_MEDIUM = 2;
        /**
         * 高
         */
        int QUALITY_HIGH = 3;
        /**
         * 480p
         */
        int QUALITY_480P = 4;
        /**
         * 720p
         */
        int QUALITY_720P = 5;

        /**
         * 540p
         */
        int QUALITY_540P = 6;
    }

    /**
     * Camera events sit in 1xxx and audio recorder events in 3xxx, and both use the same last
     * digit for the same stage: opening 1, open error 2, freezed 3, closed 4, opened 5. For
     * example, 3002 - 3000 = 2 matches 1002 - 1000 = 2, and both are open errors. The camera
     * switch results 1110 and 1111 fall outside that pattern.
     */
    @Keep
    interface DeviceEvent {
        /**
         * 正在打开摄像头
         */
        int VIDEO_CAMERA_OPENING = 1001;
        /**
         * 摄像头打开错误
         */
        int VIDEO_CAMERA_OPEN_ERROR = 1002;
        /**
         * 摄像头出现异常，运行停止
         */
        int VIDEO_CAMERA_RUNNING_FREEZED = 1003;
        /**
         * 摄像头已关闭
         */
        int VIDEO_CAMERA_CLOSED = 1004;
        /**
         * 摄像头已打开
         */
        int VIDEO_CAMERA_OPENED = 1005;

        /**
         * 摄像头切换成功
         */
        int VIDEO_CAMERA_SWITCH_OK = 1110;

        /**
         * 摄像头切换失败
         */
        int VIDEO_CAMERA_SWITCH_ERROR = 1111;


        /**
         * 正在打开音频录制器
         */
        int AUDIO_RECORDER_OPENING = 3001;
        /**
         * 音频录制打开错误
         */
        int AUDIO_RECORDER_OPEN_ERROR = 3002;
        /**
         * 音频录制出现异常，运行停止
         */
        int AUDIO_RECORDER_RUNNING_FREEZED = 3003;
        /**
         * 音频录制已关闭
         */
        int AUDIO_RECORDER_CLOSED = 3004;
        /**
         * 音频录制已打开
         */
        int AUDIO_RECORDER_OPENED = 3005;
    }

}
