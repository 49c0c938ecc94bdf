/*
 * Holds app-wide state: a static handle to the application, the image loader setup, and a list of
 * live activities kept by lifecycle callbacks, which lets finishActivity close screens by class
 * name from anywhere.
 */
package com.galnedex.project.lovefamily.activity.application;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.videogo.openapi.EZOpenSDK;

import java.util.ArrayList;
import java.util.List;

public class MyApplication extends Application {
    /**
     * Set in onCreate, so getInstance() returns null before the application has been created.
     */
    private static MyApplication instance;
    /**
     * 当前打开的页面, finishActivity 按类名关闭
     */
    private final List<Activity> activities = new ArrayList<>();

    public static MyApplication getInstance() {
        return instance;
    }

    /**
     * 摄像头 SDK
     */
    public static EZOpenSDK getOpenSDK() {
        return EZOpenSDK.getInstance();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Universal Image Loader must be initialised before ImageLoader.getInstance() can load
        // images; the default configuration is used.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Added on create and removed on destroy, so the list holds each activity between
                // those two callbacks.
                activities.add(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    /**
     * 关闭指定类名的页面
     */
    public void finishActivity(String simpleName) {
        // Loops over a copy, so removals made by onActivityDestroyed cannot upset the loop; every
        // listed activity with that simple name is finished, and an unknown name finishes nothing.
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity.getClass().getSimpleName().equals(simpleName)) {
                activity.finish();
            }
        }
    }
}
