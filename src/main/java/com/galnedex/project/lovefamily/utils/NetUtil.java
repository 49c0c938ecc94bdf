/*
 * Wraps NetWorkUtils.isNetworkConnected. When there is no network, callers get false and a short
 * toast, so they only need to branch on the result.
 */
package com.galnedex.project.lovefamily.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 发起通话前检查网络, 没有网络时提示用户
 */
public class NetUtil {

    public static boolean checkNet(Context context) {
        if (NetWorkUtils.isNetworkConnected(context)) {
            return true;
        }
        Toast.makeText(context, "网络不可用，请检查网络设置", Toast.LENGTH_SHORT).show();
        return false;
    }
}
