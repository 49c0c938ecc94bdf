/*
 * Finishes adding a camera in two stages. A worker thread first configures Wi-Fi and registers the
 * device with the camera SDK, unless from_page is 1. It then asks the camera cloud for the
 * device's details and posts either those details or the SDK error code to the handler on the main
 * thread. The handler either shows the failure in connectState, or, on a 200 reply, builds the
 * success screen's extras from the reply and the incoming intent, closes the earlier set-up
 * screens by class name, and finishes itself.
 */
package com.galnedex.project.lovefamily.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.galnedex.project.lovefamily.R;
import com.galnedex.project.lovefamily.activity.application.MyApplication;
import com.galnedex.project.lovefamily.activity.base.BaseActivity;
import com.galnedex.project.lovefamily.data.UserDao;
import com.galnedex.project.lovefamily.net.RequestHelp;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.exception.BaseException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wi-Fi 配置最后一步: puts the camera of the SerialNo extra on the network of the "ssid" and
 * "password" extras and adds it (from_page 1: it is added already), then opens the success screen
 * as AddDeviceActivity does (with the deviceId and deviceDetailId extras that AddDeviceActivity
 * hands on) and closes the screens of the Wi-Fi set-up.
 */
public class AutoWifiConnectingActivity extends BaseActivity {
    /**
     * These are the what codes of the worker's Message; the handler treats any value other than
     * MSG_ADD_FAIL as a device-info reply, so a new code would also land in the JSON branch.
     */
    private static final int MSG_ADD_FAIL = 0;
    private static final int MSG_DEVICE_INFO = 3;

    private TextView connectState;
    /**
     * serialNo comes from the SerialNo extra and cameraToken from the stored user; the worker
     * thread started by connect reads both.
     */
    private String serialNo, cameraToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_wifi_connecting);
        connectState = (TextView) findViewById(R.id.connect_state);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Both fields must be set before connect() below, since the worker thread reads them.
        cameraToken = UserDao.getInstance(context).query().cameraToken;
        serialNo = getIntent().getStringExtra("SerialNo");
        connect();
    }

    /**
     * The SDK calls and the camera cloud block, so they run on a worker; the result comes back to
     * handler.
     */
    private void connect() {
        final Intent extras = getIntent();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message message = Message.obtain();
                try {
                    // Any value but 1, including a missing extra (default 0), runs the full
                    // set-up. configWifi goes first so the camera is on the network before
                    // addDevice registers it with the very_code extra.
                    if (extras.getIntExtra("from_page", 0) != 1) {
                        MyApplication.getOpenSDK().configWifi(serialNo, extras.getStringExtra("ssid"),
                                extras.getStringExtra("password"));
                        MyApplication.getOpenSDK().addDevice(serialNo, extras.getStringExtra("very_code"));
                    }
                    message.what = MSG_DEVICE_INFO;
                    // Also reached when set-up was skipped. The cloud's reply is handed on
                    // unparsed and is parsed on the main thread.
                    message.obj = new RequestHelp().Catchdeviceinfo(cameraToken, serialNo);
                } catch (BaseException e) {
                    // Either SDK call can throw; a failing configWifi skips addDevice and the
                    // cloud lookup. The SDK error code travels in arg1 and obj stays null.
                    message.what = MSG_ADD_FAIL;
                    message.arg1 = ((ErrorInfo) e.getObject()).errorCode;
                }
                // Views may only be changed on the main thread, so the result goes through the
                // handler instead of being shown here.
                handler.sendMessage(message);
            }
        }).start();
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Shows, for example, 添加设备失败， followed by the code. The screen stays open and back
            // closes it.
            if (msg.what == MSG_ADD_FAIL) {
                connectState.setText("添加设备失败，" + msg.arg1);
                return;
            }
            try {
                JSONObject reply = new JSONObject(msg.obj.toString());
                // code is compared as a string; a reply without code gives "" and also counts as a
                // failure, showing the reply's msg.
                if (!reply.optString("code").equals("200")) {
                    connectState.setText(reply.optString("msg"));
                    return;
                }
                // The data field is itself a JSON string, so it is parsed a second time.
                JSONObject device = new JSONObject(reply.optString("data"));
                // The nickname typed on AddDeviceActivity; from FindDeviceActivity the cloud's name.
                String deviceName = getIntent().getStringExtra("deviceName");
                Intent intent = new Intent(AutoWifiConnectingActivity.this, AddSucessActivity.class);
                // deviceId and deviceDetailId pass through from the incoming intent unchanged;
                // only deviceSerial and the fallback name come from the cloud.
                intent.putExtra("deviceId", getIntent().getStringExtra("deviceId"));
                intent.putExtra("deviceSerial", device.optString("deviceSerial"));
                intent.putExtra("deviceDetailId", getIntent().getStringExtra("deviceDetailId"));
                intent.putExtra("deviceName", deviceName != null ? deviceName : device.optString("deviceName"));
                startActivity(intent);
                // Closing these by class name means back from the success screen skips the whole
                // set-up flow.
                MyApplication.getInstance().finishActivity("AddDeviceActivity");
                MyApplication.getInstance().finishActivity("AutoWifiPrepareStepOneActivity");
                MyApplication.getInstance().finishActivity("AutoWifiNetConfigActivity");
                finish();
            } catch (JSONException e) {
                // Reached when the reply or its data string is not valid JSON.
                connectState.setText("添加设备失败，" + e.getMessage());
            }
        }
    };
}
