/*
 * Base activity for screens that host fragments; it extends the support FragmentActivity and adds
 * nothing beyond calling the superclass onCreate.
 */
package com.galnedex.project.lovefamily.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

/**
 * @名称：MyFragmentActivity
 * @描述： {Fragment的宿主Activity的基类}
 */
public class MyFragmentActivity extends FragmentActivity {

    /**
     * 生命周期
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
