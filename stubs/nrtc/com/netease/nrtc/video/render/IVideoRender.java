/*
 * Part of the stand-in for the NRTC video-call SDK (see com.netease.nrtc.b.a_2, the engine).
 * A view that shows a user's video. The stand-in renders nothing.
 */
package com.netease.nrtc.video.render;

public interface IVideoRender {
}
