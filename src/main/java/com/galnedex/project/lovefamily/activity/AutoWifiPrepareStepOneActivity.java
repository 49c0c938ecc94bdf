/*
 * Shows how to prepare the camera. Next starts the network settings screen carrying all of this
 * screen's extras, and back closes the screen; it stays underneath until the connecting screen
 * closes it by name.
 */
package com.galnedex.project.lovefamily.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.galnedex.project.lovefamily.R;
import com.galnedex.project.lovefamily.activity.base.BaseActivity;

/**
 * Wi-Fi 配置第一步: tells how to ready the camera, then hands the caller's extras (SerialNo,
 * very_code, support_Wifi, ...) on to the network settings.
 */
public class AutoWifiPrepareStepOneActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_wifi_step_one);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btnNext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The extras are forwarded whole and unread, so whatever the set-up flow needs
                // reaches the later screens.
                startActivity(new Intent(AutoWifiPrepareStepOneActivity.this, AutoWifiNetConfigActivity.class)
                        .putExtras(getIntent()));
            }
        });
    }
}
