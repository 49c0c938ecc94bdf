package com.galnedex.project.lovefamily.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galnedex.project.lovefamily.R;
import com.galnedex.project.lovefamily.activity.base.BaseActivity;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;

/**
 * 摄像头实时画面: the camera of the EXTRA_CAMERA_INFO and EXTRA_DEVICE_INFO extras (from the
 * family list), its name and whether it is online, above the view its picture plays in.
 */
public class CameraActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        EZCameraInfo cameraInfo = getIntent().getParcelableExtra("com.videogo.EXTRA_CAMERA_INFO");
        EZDeviceInfo deviceInfo = getIntent().getParcelableExtra("com.videogo.EXTRA_DEVICE_INFO");
        ((TextView) findViewById(R.id.title)).setText(deviceInfo.getDeviceName());
        ((TextView) findViewById(R.id.camera_state)).setText("通道" + cameraInfo.getCameraNo() + "："
                + (deviceInfo.getStatus() == 1 ? "在线" : "离线") + "\n序列号：" + deviceInfo.getDeviceSerial());
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
