package com.galnedex.project.lovefamily.utils;

import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;

/**
 * 摄像头设备工具
 */
public class EZUtils {

    /**
     * The device's camera at cameraIndex (0: the first, camera number 1); null when it has no such
     * camera.
     */
    public static EZCameraInfo getCameraInfoFromDevice(EZDeviceInfo deviceInfo, int cameraIndex) {
        if (deviceInfo == null || cameraIndex < 0 || cameraIndex >= deviceInfo.getCameraNum()) {
            return null;
        }
        return new EZCameraInfo(cameraIndex + 1);
    }
}
