/*
 * Part of the stand-in for the NRTC video-call SDK (see com.netease.nrtc.b.a_2, the engine).
 * An audio frame (class `a` of com.netease.nrtc.b.a in the SDK; its name clashes with the package
 * com.netease.nrtc.b.a.a): a the samples, b samples per channel, c samples per second,
 * d channels, e bytes per sample.
 */
package com.netease.nrtc.b.a;

import java.nio.ByteBuffer;

public class a_2 {
    public ByteBuffer a;
    public int b;
    public int c;
    public int d;
    public int e;
}
