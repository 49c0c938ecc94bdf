/*
 * Part of the stand-in for the NRTC video-call SDK (see com.netease.nrtc.b.a_2, the engine).
 * The SDK's round-trip tracker. The stand-in sends no media, so there is nothing to track.
 */
package com.netease.nrtc.stats;

public class RttStats {

    public void reset() {
    }
}
