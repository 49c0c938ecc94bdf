/*
 * Defines named, typed configuration keys and a small wrapper that stores their values by key name
 * in an RtcParameters map. Callers pick one of the static Key constants, then use the typed
 * setters and getters, which all go through setValue and getValue. These read or write the single
 * params field under key.getName(). Each Key wraps an RtcKey for its name and type. When it is
 * built, it asks RtcParameters whether that name is writable and changeable at runtime. The
 * annotations on the constants list accepted values, but nothing in this class reads them.
 */
package com.netease.nrtc.config;

import com.netease.nrtc.base.Checker;
import com.netease.nrtc.base.annotation.FloatRange;
import com.netease.nrtc.base.annotation.IntDef;
import com.netease.nrtc.base.annotation.Runtime;
import com.netease.nrtc.base.annotation.StringDef;
import com.netease.nrtc.base.annotation.Writable;
import com.netease.nrtc.engine.rawapi.RtcKey;
import com.netease.nrtc.engine.rawapi.RtcParameters;

import java.io.Serializable;
import java.util.Set;

public class RtcKeys {

    /**
     * The IntDef and StringDef annotations record the accepted values and the Writable/Runtime
     * markers; the Key's own writable and runtime fields are computed from RtcParameters by name,
     * so the two can be checked against each other but are not linked in this code.
     */
    @IntDef({0, 1, 2, 3})
    @Writable
    public static final Key<Integer> DEVICE_DEFAULT_ROTATION = new Key<>("key_device_default_rotation", Integer.class);
    @IntDef({0, 1, 2, 3})
    @Writable
    public static final Key<Integer> DEVICE_ROTATION_FIXED_OFFSET = new Key<>("key_device_rotation_fixed_offset", Integer.class);
    /**
     * The encoder and decoder modes accept the same three strings; the value is stored as a plain
     * String, so a misspelled mode is stored as given.
     */
    @StringDef({"media_codec_auto", "media_codec_hardware", "media_codec_software"})
    @Runtime
    @Writable
    public static final Key<String> VIDEO_ENCODER_MODE = new Key<>("key_video_encoder_mode", String.class);
    @StringDef({"media_codec_auto", "media_codec_hardware", "media_codec_software"})
    @Runtime
    @Writable
    public static final Key<String> VIDEO_DECODER_MODE = new Key<>("key_video_decoder_mode", String.class);
    @Runtime
    public static final Key<Boolean> VIDEO_SUPPORTED_HW_ENCODER = new Key<>("key_video_supported_hw_encoder", Boolean.class);
    @Runtime
    public static final Key<Boolean> VIDEO_SUPPORTED_HW_DECODER = new Key<>("key_video_supported_hw_decoder", Boolean.class);
    @StringDef({"audio_effect_mode_disable", "audio_effect_mode_platform_builtin_priority", "audio_effect_mode_sdk_builtin_priority"})
    @Writable
    public static final Key<String> AUDIO_EFFECT_NOISE_SUPPRESSOR = new Key<>("key_audio_effect_noise_suppressor", String.class);
    @StringDef({"audio_effect_mode_disable", "audio_effect_mode_platform_builtin_priority", "audio_effect_mode_sdk_builtin_priority"})
    @Writable
    public static final Key<String> AUDIO_EFFECT_AUTOMATIC_GAIN_CONTROL = new Key<>("key_audio_effect_automatic_gain_control", String.class);
    @StringDef({"audio_effect_mode_disable", "audio_effect_mode_platform_builtin_priority", "audio_effect_mode_sdk_builtin_priority"})
    @Writable
    public static final Key<String> AUDIO_EFFECT_ACOUSTIC_ECHO_CANCELER = new Key<>("key_audio_effect_acoustic_echo_canceler", String.class);
    @Writable
    public static final Key<Boolean> SERVER_AUDIO_RECORD = new Key<>("key_server_audio_record", Boolean.class);
    @Writable
    public static final Key<Boolean> SERVER_VIDEO_RECORD = new Key<>("key_server_video_record", Boolean.class);
    @Writable
    public static final Key<Boolean> SERVER_LIVE_RECORD = new Key<>("key_server_live_record", Boolean.class);
    @Writable
    public static final Key<Boolean> AUDIO_CALL_PROXIMITY = new Key<>("key_audio_call_proximity", Boolean.class);
    /**
     * Zero is one of the listed values alongside 1 to 5.
     */
    @IntDef({1, 2, 3, 4, 5, 0})
    @Runtime
    @Writable
    public static final Key<Integer> VIDEO_QUALITY = new Key<>("key_video_quality", Integer.class);
    /**
     * The stored name is the quoted string, not the constant's identifier, so lookups and fromName
     * must use that exact string.
     */
    @Runtime
    @Writable
    public static final Key<Boolean> VIDEO_ROTATE_IN_RENDERING = new Key<>("key_video_rotate_in_rending", Boolean.class);
    @Writable
    public static final Key<Boolean> VIDEO_DEFAULT_FRONT_CAMERA = new Key<>("key_video_default_front_camera", Boolean.class);
    @IntDef({1, 0})
    @Runtime
    @Writable
    public static final Key<Integer> SESSION_MULTI_MODE_USER_ROLE = new Key<>("key_session_multi_mode_user_role", Integer.class);
    @Runtime
    @Writable
    public static final Key<Boolean> SESSION_MULTI_MODE = new Key<>("key_session_multi_mode", Boolean.class);
    @Writable
    public static final Key<Boolean> SESSION_WEBRTC_COMPAT = new Key<>("key_session_webrtc_compat", Boolean.class);
    @Runtime
    @Writable
    public static final Key<Boolean> VIDEO_FPS_REPORTED = new Key<>("key_video_fps_reported", Boolean.class);
    /**
     * No range annotation is given here, so any int can be stored.
     */
    @Runtime
    @Writable
    public static final Key<Integer> VIDEO_MAX_BITRATE = new Key<>("key_video_max_bitrate", Integer.class);
    /**
     * 是否是直播模式
     */
    @Writable
    public static final Key<Boolean> SESSION_LIVE_MODE = new Key<>("key_session_live_mode", Boolean.class);
    /**
     * 直播地址
     */
    @Runtime
    @Writable
    public static final Key<String> SESSION_LIVE_URL = new Key<>("key_session_live_url", String.class);
    /**
     * 画中画模式
     */
    @IntDef({
            1, 0, 2, 3
    })
    @Writable
    public static final Key<Integer> SESSION_LIVE_PIP_MODE = new Key<>("key_session_live_pip_mode", Integer.class);
    /**
     * 画中画模式加强优化
     */
    @Writable
    public static final Key<String> SESSION_LIVE_PIP_MODE_ENHANCE = new Key<>("key_session_live_pip_mode_enhance", String.class);
    /**
     * 设置视频帧率
     */
    @IntDef({5, 10, 15, 20, 25})
    @Runtime
    @Writable
    public static final Key<Integer> VIDEO_FRAME_RATE = new Key<>("key_video_frame_rate", Integer.class);
    /**
     * 视频帧数据的格式
     */
    @IntDef({13, 1})
    @Runtime
    @Writable
    public static final Key<Integer> VIDEO_FRAME_FILTER_FORMAT = new Key<>("key_video_frame_filter_format", Integer.class);
    @Runtime
    @Writable
    public static final Key<Boolean> VIDEO_FRAME_FILTER = new Key<>("key_video_frame_filter", Boolean.class);
    @Runtime
    @Writable
    public static final Key<Boolean> AUDIO_FRAME_FILTER = new Key<>("key_audio_frame_filter", Boolean.class);
    @Runtime
    @Writable
    public static final Key<Boolean> AUDIO_REPORT_SPEAKER = new Key<>("key_audio_report_speaker", Boolean.class);
    /**
     * 混音数据流的音量调节
     */
    @FloatRange(from = 0F, to = 1F)
    @Runtime
    @Writable
    public static final Key<Float> AUDIO_MIXING_STREAM_VOLUME = new Key<>("key_audio_mixing_stream_volume", Float.class);
    /**
     * 高音质
     */
    @Writable
    public static final Key<Boolean> AUDIO_HIGH_QUALITY = new Key<>("key_audio_high_quality", Boolean.class);
    /**
     * Only the two values 1 and 6 are listed for this key.
     */
    @IntDef({1, 6})
    @Writable
    public static final Key<Integer> OS_CATEGORY = new Key<>("key_os_category", Integer.class);
    @IntDef({0, 2, 3, 1})
    @Runtime
    @Writable
    public static final Key<Integer> VIDEO_CAPTURE_ORIENTATION = new Key<>("key_video_capture_orientation", Integer.class);
    /**
     * The listed values are not consecutive; the annotation is the only place that names them.
     */
    @IntDef({0, 4, 2, 1})
    @Runtime
    @Writable
    public static final Key<Integer> VIDEO_FIXED_CROP_RATIO = new Key<>("key_video_fixed_crop_ratio", Integer.class);
    /**
     * 本地预览是否镜像
     */
    @Runtime
    @Writable
    public static final Key<Boolean> VIDEO_LOCAL_PREVIEW_MIRROR = new Key<>("key_video_local_preview_mirror", Boolean.class);
    /**
     * 本地编码数据是否镜像
     */
    @Runtime
    @Writable
    public static final Key<Boolean> VIDEO_TRANSPORT_MIRROR = new Key<>("key_video_transport_mirror", Boolean.class);
    /**
     * 是否开启静音检测
     */
    @Runtime
    @Writable
    public static final Key<Boolean> AUDIO_DTX_ENABLE = new Key<>("key_audio_dtx_enable", Boolean.class);
    /**
     * 是否开启啸叫抑制功能
     */
    @Writable
    public static final Key<Boolean> AUDIO_HOWLING_SUPPRESS = new Key<>("key_audio_howling_suppress", Boolean.class);


    /**
     * A single map backs every getter and setter. replaceParameters swaps it for a new object, so
     * a reference taken earlier from getParameters keeps pointing at the old map.
     */
    private RtcParameters params = new RtcParameters();

    /**
     * Records only the key's name as the request key and returns this so calls can be chained. The
     * key goes through Checker.checkNotNull before getName is called.
     */
    public final RtcKeys requestKey(Key key) {
        Checker.checkNotNull(key);
        this.params.setRequestKey(key.getName());
        return this;
    }

    public void clear() {
        params.clear();
    }

    /**
     * The int is autoboxed to Integer and stored through setValue, like the other typed setters.
     */
    public final void setInt(Key<Integer> key, int value) {
        setValue(key, value);
    }

    /**
     * Stores the value under the key's name string. Neither the Key's writable flag nor the
     * annotation values are consulted, and a null value is passed straight to setObject.
     */
    public final <T> void setValue(Key<T> key, T value) {
        Checker.checkNotNull(key);
        params.setObject(key.getName(), value);
    }

    public final void setString(Key<String> key, String value) {
        setValue(key, value);
    }

    /**
     * The boolean is autoboxed, so the stored value is always a non-null Boolean.
     */
    public final void setBoolean(Key<Boolean> key, boolean value) {
        setValue(key, value);
    }

    /**
     * Copies each entry of the given parameters into a fresh map instead of keeping the caller's
     * object. A null key set leaves the new map empty, and all previous entries are dropped either
     * way.
     */
    public void replaceParameters(RtcParameters parameters) {
        params = new RtcParameters();
        Set<String> keys = parameters.keys();
        if (keys != null) {
            for (String key : keys) {
                params.setObject(key, parameters.getObject(key));
            }
        }
    }

    /**
     * Returns the live map rather than a copy, so changes made through it are visible to the
     * getters here.
     */
    public RtcParameters getParameters() {
        return params;
    }

    /**
     * The result is unboxed, so if getValue returns null this throws NullPointerException. Check
     * hasKey first when the key may be absent.
     */
    public final boolean getBoolean(Key<Boolean> key) {
        return this.getValue(key);
    }

    public final String getString(Key<String> key) {
        return this.getValue(key);
    }

    /**
     * The test uses the name string only, so any Key with the same name reports presence.
     */
    public final boolean hasKey(Key key) {
        Checker.checkNotNull(key);
        return params.containsKey(key.getName());
    }

    /**
     * The cast is unchecked because of erasure. If a value of another type was stored under this
     * name, the ClassCastException surfaces where the caller uses the result, not here.
     */
    public final <T> T getValue(Key<T> key) {
        Checker.checkNotNull(key);
        return (T) params.getObject(key.getName());
    }

    /**
     * Instances are immutable once built: a wrapped RtcKey plus two flags computed from
     * RtcParameters at construction.
     */
    public static class Key<T> implements Serializable {

        private final RtcKey<T> key;
        private final boolean writable;
        private final boolean runtime;


        /**
         * The constructor is package-private, so outside code gets keys from the constants above
         * or from fromName.
         */
        Key(String key, Class<T> type) {
            this.key = new RtcKey<>(key, type);
            writable = RtcParameters.writeSupported(key);
            runtime = RtcParameters.runtimeSupported(key);
        }

        /**
         * Looks up the value type registered for the name and throws IllegalArgumentException when
         * RtcParameters returns null, for example for an unknown name. The raw Class makes the
         * result a wildcard Key.
         */
        public static Key<?> fromName(String name) {
            Class type = RtcParameters.getKeyType(name);
            if (type == null) throw new IllegalArgumentException("Key " + name + " unsupported！");
            return new TypedKey<>(name, type);
        }

        public String getName() {
            return key.getName();
        }

        public boolean getRuntime() {
            return runtime;
        }

        public boolean getWritable() {
            return writable;
        }

        public final Class<T> getType() {
            return key.getType();
        }

        /**
         * equals and hashCode are final and both use only the wrapped RtcKey. Subclasses such as
         * TypedKey therefore compare and hash the same way as the constants.
         */
        @Override
        public final boolean equals(Object o) {
            return o instanceof Key && ((Key) o).key.equals(key);
        }

        @Override
        public final int hashCode() {
            return key.hashCode();
        }

        @Override
        public String toString() {
            return String.format("Key(Name:%s, Type:%s, Writable:%s, Runtime:%s)",
                    getName(), getType(), getWritable(), getRuntime());
        }

        /**
         * Adds nothing to Key; fromName returns an instance of this subclass.
         */
        private static class TypedKey<T> extends Key<T> {

            TypedKey(String key, Class<T> type) {
                super(key, type);
            }

        }

    }

}
