/*
 * Part of the stand-in for the NRTC video-call SDK (see com.netease.nrtc.b.a_2, the engine).
 * The parameter set under its obfuscated name: the project's RtcKeys, whose keys it hands on in
 * RtcKeys' order (c is VIDEO_ENCODER_MODE, d VIDEO_DECODER_MODE, ... M AUDIO_HOWLING_SUPPRESS;
 * only the keys the app uses are named).
 */
package com.netease.nrtc.config;

public class d extends RtcKeys {
    public static final a<String> c = new a<>(VIDEO_ENCODER_MODE);
    public static final a<String> d = new a<>(VIDEO_DECODER_MODE);
    public static final a<Boolean> e = new a<>(VIDEO_SUPPORTED_HW_ENCODER);
    public static final a<Boolean> f = new a<>(VIDEO_SUPPORTED_HW_DECODER);
    public static final a<Boolean> m = new a<>(AUDIO_CALL_PROXIMITY);
    public static final a<Integer> n = new a<>(VIDEO_QUALITY);
    public static final a<Boolean> o = new a<>(VIDEO_ROTATE_IN_RENDERING);
    public static final a<Boolean> p = new a<>(VIDEO_DEFAULT_FRONT_CAMERA);
    public static final a<Integer> q = new a<>(SESSION_MULTI_MODE_USER_ROLE);
    public static final a<Boolean> r = new a<>(SESSION_MULTI_MODE);
    public static final a<Boolean> t = new a<>(VIDEO_FPS_REPORTED);
    public static final a<Boolean> D = new a<>(AUDIO_REPORT_SPEAKER);
    public static final a<Boolean> F = new a<>(AUDIO_HIGH_QUALITY);
    public static final a<Integer> I = new a<>(VIDEO_FIXED_CROP_RATIO);
    public static final a<Boolean> M = new a<>(AUDIO_HOWLING_SUPPRESS);

    /** Clears the set. */
    public void a() {
        clear();
    }

    /** Asks for the key's value (see the engine's b(d)). */
    public d a(a key) {
        requestKey(key);
        return this;
    }

    public <T> void a(a<T> key, T value) {
        setValue(key, value);
    }

    /** The boolean value of the key; false when it has none. */
    public boolean b(a<Boolean> key) {
        return Boolean.TRUE.equals(getValue(key));
    }

    /** A key: RtcKeys.Key under its obfuscated name. */
    public static class a<T> extends Key<T> {

        a(Key<T> key) {
            super(key.getName(), key.getType());
        }

        /** The key of the name (Key.fromName); throws for a name the SDK does not know. */
        public static a<?> a(String name) {
            return new a<>(fromName(name));
        }
    }
}
