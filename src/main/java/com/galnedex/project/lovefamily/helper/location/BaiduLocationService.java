package com.galnedex.project.lovefamily.helper.location;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;

/**
 * 百度定位: each startPosition() reports one position to the listener, on the main thread.
 */
public class BaiduLocationService {
    private final LocationClient client;
    private final BDLocationListener listener;

    private BaiduLocationService(Context context, BDLocationListener listener) {
        this.listener = listener;
        client = new LocationClient(context.getApplicationContext());
        client.registerLocationListener(listener);
    }

    public static BaiduLocationService getInstance(Context context, BDLocationListener listener) {
        return new BaiduLocationService(context, listener);
    }

    public void startPosition() {
        client.start();
    }

    /**
     * 取消本次定位: a position not reported yet is dropped.
     */
    public void cancel() {
        client.stop();
    }

    /**
     * 停止定位: as cancel, and the listener gets no more positions.
     */
    public void stop() {
        client.stop();
        client.unRegisterLocationListener(listener);
    }
}
