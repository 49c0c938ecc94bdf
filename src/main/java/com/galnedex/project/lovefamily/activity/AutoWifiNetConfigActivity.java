/*
 * Collects the name and password of the Wi-Fi network the camera should join, then starts the
 * connecting screen with every extra this screen received plus ssid and password. The screen stays
 * on the stack after Next, and the connecting screen closes it by name once the device is added.
 */
package com.galnedex.project.lovefamily.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.galnedex.project.lovefamily.R;
import com.galnedex.project.lovefamily.activity.base.BaseActivity;

/**
 * Wi-Fi 配置: the name and password of the network the camera is to join, handed on with the
 * caller's extras (SerialNo, very_code, xuliehao, deviceName, ...) as "ssid" and "password" to the
 * connecting screen.
 */
public class AutoWifiNetConfigActivity extends BaseActivity implements View.OnClickListener {
    private EditText wifiSsid, wifiPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_wifi_net_config);
        wifiSsid = (EditText) findViewById(R.id.wifi_ssid);
        wifiPassword = (EditText) findViewById(R.id.wifi_password);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.btnNext).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btnNext:
                // Only the network name is required; the password may be left empty and is passed
                // on exactly as typed.
                if (TextUtils.isEmpty(wifiSsid.getText().toString())) {
                    Snackbar.make(view, "请输入Wi-Fi名称", Snackbar.LENGTH_SHORT).show();
                } else {
                    // putExtras copies all of the caller's extras, so SerialNo, very_code,
                    // from_page and the device ids reach the connecting screen without this screen
                    // reading them.
                    Intent intent = new Intent(this, AutoWifiConnectingActivity.class).putExtras(getIntent());
                    intent.putExtra("ssid", wifiSsid.getText().toString());
                    intent.putExtra("password", wifiPassword.getText().toString());
                    startActivity(intent);
                }
                break;
        }
    }
}
