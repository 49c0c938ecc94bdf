/*
 * Keeps one location helper per application context and registers it as the listener of its own
 * BaiduLocationService. startPosition asks for a position. onReceiveLocation then reads the stored
 * user and, when someone is logged in, sends customerId, latitude and longitude to the server with
 * the user's token. stop cancels a request still pending.
 */
package com.galnedex.project.lovefamily.helper.location;

import android.content.Context;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.galnedex.project.lovefamily.data.UserDao;
import com.galnedex.project.lovefamily.data.entity.ResultData;
import com.galnedex.project.lovefamily.data.entity.UserInfoEntity;
import com.galnedex.project.lovefamily.net.BaseObserverWithOutLoading;
import com.galnedex.project.lovefamily.net.RetrofitUtils;
import com.galnedex.project.lovefamily.utils.DESUtil;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 上传位置: startPosition() locates the phone once and uploads the position of the logged-in
 * member (customerpostion/save.do).
 */
public class BaiduLocationHelper implements BDLocationListener {
    private static BaiduLocationHelper instance;
    private final Context context;
    private final BaiduLocationService locationService;

    private BaiduLocationHelper(Context context) {
        this.context = context;
        locationService = BaiduLocationService.getInstance(context, this);
    }

    public static synchronized BaiduLocationHelper getInstance(Context context) {
        Context app = context.getApplicationContext();
        // A new helper, and with it a new location service, is built only on the first call or
        // when the application context changes.
        if (instance == null || instance.context != app) {
            instance = new BaiduLocationHelper(app);
        }
        return instance;
    }

    public void startPosition() {
        locationService.startPosition();
    }

    public void stop() {
        locationService.cancel();
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        // With no logged-in user the position is dropped and nothing is sent.
        UserInfoEntity user = UserDao.getInstance(context).query();
        if (user == null) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("customerId", user.customerId);
        // Coordinates are sent as String.valueOf text; for example, 30.5 becomes "30.5".
        map.put("latitude", String.valueOf(location.getLatitude()));
        map.put("longitude", String.valueOf(location.getLongitude()));
        // The map goes through DESUtil.getItems and is sent with DESUtil.stimestamp and the user's
        // token. The request runs on the io scheduler, and its result arrives on the main thread,
        // where success only logs the server's msg.
        RetrofitUtils.getInstance(context).api.uploadLocation(DESUtil.getItems(map), DESUtil.stimestamp, user.token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserverWithOutLoading<String>(context, false) {
                    @Override
                    public void onHandlerSuccess(ResultData<String> resultData) {
                        Log.i("uploadLocation", resultData.msg);
                    }
                });
    }
}
