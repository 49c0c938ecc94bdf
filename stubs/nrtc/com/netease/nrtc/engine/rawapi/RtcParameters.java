/*
 * Part of the stand-in for the NRTC video-call SDK (see com.netease.nrtc.b.a_2, the engine).
 * A bag of parameters by name (a requested key is held without a value), and the SDK's table of
 * the keys it knows: each with its type, whether the app may set it and whether it may change
 * during a call (what RtcKeys' @Writable and @Runtime tell).
 */
package com.netease.nrtc.engine.rawapi;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class RtcParameters {
    private static final Map<String, Class<?>> TYPES = new HashMap<>();
    private static final Set<String> WRITABLE = new HashSet<>();
    private static final Set<String> RUNTIME = new HashSet<>();

    static {
        key("key_device_default_rotation", Integer.class, true, false);
        key("key_device_rotation_fixed_offset", Integer.class, true, false);
        key("key_video_encoder_mode", String.class, true, true);
        key("key_video_decoder_mode", String.class, true, true);
        key("key_video_supported_hw_encoder", Boolean.class, false, true);
        key("key_video_supported_hw_decoder", Boolean.class, false, true);
        key("key_audio_effect_noise_suppressor", String.class, true, false);
        key("key_audio_effect_automatic_gain_control", String.class, true, false);
        key("key_audio_effect_acoustic_echo_canceler", String.class, true, false);
        key("key_server_audio_record", Boolean.class, true, false);
        key("key_server_video_record", Boolean.class, true, false);
        key("key_server_live_record", Boolean.class, true, false);
        key("key_audio_call_proximity", Boolean.class, true, false);
        key("key_video_quality", Integer.class, true, true);
        key("key_video_rotate_in_rending", Boolean.class, true, true);
        key("key_video_default_front_camera", Boolean.class, true, false);
        key("key_session_multi_mode_user_role", Integer.class, true, true);
        key("key_session_multi_mode", Boolean.class, true, true);
        key("key_session_webrtc_compat", Boolean.class, true, false);
        key("key_video_fps_reported", Boolean.class, true, true);
        key("key_video_max_bitrate", Integer.class, true, true);
        key("key_session_live_mode", Boolean.class, true, false);
        key("key_session_live_url", String.class, true, true);
        key("key_session_live_pip_mode", Integer.class, true, false);
        key("key_session_live_pip_mode_enhance", String.class, true, false);
        key("key_video_frame_rate", Integer.class, true, true);
        key("key_video_frame_filter_format", Integer.class, true, true);
        key("key_video_frame_filter", Boolean.class, true, true);
        key("key_audio_frame_filter", Boolean.class, true, true);
        key("key_audio_report_speaker", Boolean.class, true, true);
        key("key_audio_mixing_stream_volume", Float.class, true, true);
        key("key_audio_high_quality", Boolean.class, true, false);
        key("key_os_category", Integer.class, true, false);
        key("key_video_capture_orientation", Integer.class, true, true);
        key("key_video_fixed_crop_ratio", Integer.class, true, true);
        key("key_video_local_preview_mirror", Boolean.class, true, true);
        key("key_video_transport_mirror", Boolean.class, true, true);
        key("key_audio_dtx_enable", Boolean.class, true, true);
        key("key_audio_howling_suppress", Boolean.class, true, false);
        // the address of the channel server, set by the app before it joins
        key("key_session_private_server", String.class, true, false);
    }

    private final Map<String, Object> values = new LinkedHashMap<>();

    private static void key(String name, Class<?> type, boolean writable, boolean runtime) {
        TYPES.put(name, type);
        if (writable) {
            WRITABLE.add(name);
        }
        if (runtime) {
            RUNTIME.add(name);
        }
    }

    /** The type of the key, null for a name the SDK does not know. */
    public static Class getKeyType(String name) {
        return TYPES.get(name);
    }

    public static boolean writeSupported(String name) {
        return WRITABLE.contains(name);
    }

    public static boolean runtimeSupported(String name) {
        return RUNTIME.contains(name);
    }

    /** Asks for the key's value: the key joins the bag, without a value until one is set. */
    public void setRequestKey(String name) {
        if (!values.containsKey(name)) {
            values.put(name, null);
        }
    }

    public void clear() {
        values.clear();
    }

    public void setObject(String name, Object value) {
        values.put(name, value);
    }

    public Set<String> keys() {
        return values.keySet();
    }

    public Object getObject(String name) {
        return values.get(name);
    }

    public boolean containsKey(String name) {
        return values.containsKey(name);
    }
}
