/*
 * Part of the stand-in for the NRTC video-call SDK (see com.netease.nrtc.b.a_2, the engine).
 */
package com.netease.nrtc.engine.impl;

import android.content.Context;

public final class EngineContext {

    /** The application context, set when an engine is created. */
    public static Context appContext;
}
