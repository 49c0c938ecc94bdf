/*
 * Builds the single Retrofit client used for the app's HTTP API and holds the web, portrait and
 * socket addresses, all derived from one base address. getInstance creates the instance on its
 * first call. The constructor first builds the OkHttpClient, then builds Retrofit on top of it,
 * and stores both in static fields. Every later call to getInstance recreates the static api proxy
 * from that Retrofit.
 */
package com.galnedex.project.lovefamily.net;

import android.content.Context;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * FileName: RetrofitUtils
 *
 * Description: 网络请求类
 */
public class RetrofitUtils {
    private static Context context;
    private static RetrofitUtils mInstance;
    public static OkHttpClient.Builder builder;
    public static OkHttpClient client;
    public static Retrofit retrofit;
    public static Api api;
    /**
     * The base can be replaced through the lovefamily.base system property, which is read once
     * when the class loads; every address below is built from it.
     */
    public static final String BASE = System.getProperty("lovefamily.base", "http://server.example");
    public static final String BASE_URL = BASE + "/wttp/";
    public final static String HEAD = BASE + "/wttp_portrait/";
    public static String MALL_INDEX = BASE + "/wttp/mall/index.do";
    public static String MALL_CART = BASE + "/wttp/mall/tocart.do";
    public static String ANIMAL_INDEX = BASE + "/mc/a/index";
    public static String MALL_RESULT = BASE + "/wttp/mall/orderResult.do";
    public static String MALL_ORDER = BASE + "/wttp/mall/toOrder.do";
    public static String HOMEWEBVIEW = BASE + "/wttp/tosocket.do?cid=";
    public static String WEB_HELP_URL = BASE + "/wttp/tohelp.do";
    public static String WRISTBAND = BASE + "/wttp/rest/index.do?refId=";
    public static final String webSocket = BASE + "/wttp/echo.ws?cid=";
    public static RetrofitUtils getInstance(Context mcontext) {
        if (mInstance == null) {
            synchronized (RetrofitUtils.class) {
                context = mcontext.getApplicationContext();
                mInstance = new RetrofitUtils();
            }
        }
        // This runs on every call, not only the first, so api is replaced by a fresh proxy each
        // time; it depends on the constructor having already set retrofit.
        api = retrofit.create(Api.class);
        return mInstance;
    }

    public RetrofitUtils() {
        // This must run first, because the Retrofit builder below reads the static client it sets.
        initOkhttpClient();
        retrofit = new Retrofit.Builder()
                .client(client)
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    private void initOkhttpClient() {
        builder = new OkHttpClient().newBuilder();
        // All three timeouts are ten seconds.
        builder.readTimeout(10000, TimeUnit.MILLISECONDS)
                .connectTimeout(10000, TimeUnit.MILLISECONDS)
                .writeTimeout(10000, TimeUnit.MILLISECONDS);
        client = builder.build();
    }
}
