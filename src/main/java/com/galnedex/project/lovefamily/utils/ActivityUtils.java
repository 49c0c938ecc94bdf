package com.galnedex.project.lovefamily.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.galnedex.project.lovefamily.data.UserDao;
import com.galnedex.project.lovefamily.data.entity.UserInfoEntity;

/**
 * 摄像头 SDK 错误处理
 */
public class ActivityUtils {

    /**
     * 摄像头账号登录过期: the stored camera token is dropped, so the next camera step opens the
     * camera login (DeviceLoginActivity) again.
     */
    public static void handleSessionException(Activity activity) {
        UserInfoEntity user = UserDao.getInstance(activity).query();
        if (user != null) {
            user.cameraToken = null;
            UserDao.getInstance(activity).update(user);
        }
        Toast.makeText(activity, "摄像头账号登录已过期，请重新登录", Toast.LENGTH_SHORT).show();
    }

    /**
     * 设备硬件故障; message null: the default text.
     */
    public static void handleHardwareError(Activity activity, String message) {
        Toast.makeText(activity, TextUtils.isEmpty(message) ? "设备硬件故障，请检查设备" : message, Toast.LENGTH_LONG).show();
    }
}
