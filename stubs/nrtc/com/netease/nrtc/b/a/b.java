/*
 * Part of the stand-in for the NRTC video-call SDK (see com.netease.nrtc.b.a_2, the engine).
 * A camera capturer. It captures nothing: it keeps which camera is in use and reports a switch
 * through the events of the engine it is handed to.
 */
package com.netease.nrtc.b.a;

import android.hardware.Camera;

import com.netease.nrtc.engine.rawapi.IRtcEventHandler;

public class b {
    private boolean front = true;
    private IRtcEventHandler events;

    public static boolean hasMultipleCameras() {
        return Camera.getNumberOfCameras() > 1;
    }

    /** The engine's events, set when the capturer is handed to an engine. */
    public void attach(IRtcEventHandler events) {
        this.events = events;
    }

    public void switchCamera() {
        boolean ok = hasMultipleCameras();
        if (ok) {
            front = !front;
        }
        if (events != null) {
            // 1110 / 1111: YXRtcConstants.DeviceEvent.VIDEO_CAMERA_SWITCH_OK / _ERROR
            events.onDeviceEvent(ok ? 1110 : 1111, ok ? (front ? "已切换到前置摄像头" : "已切换到后置摄像头") : "摄像头切换失败");
        }
    }
}
