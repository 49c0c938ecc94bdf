/*
 * Links the logged-in user's camera account in three network steps: request an SMS code for the
 * stored phone, open the service with phone and code, then fetch an access token. The token is
 * saved into the stored user record and also passed to MyApplication.getOpenSDK(). Each request
 * encodes its parameters with DESUtil.getItems and sends DESUtil.stimestamp and the user's token
 * with them. The handler runs a 60-second countdown on the code button and routes session-expired
 * replies (code -999) to loginAgain. The "type" extra chooses what follows success.
 */
package com.galnedex.project.lovefamily.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galnedex.project.lovefamily.R;
import com.galnedex.project.lovefamily.activity.application.MyApplication;
import com.galnedex.project.lovefamily.activity.base.BaseActivity;
import com.galnedex.project.lovefamily.data.UserDao;
import com.galnedex.project.lovefamily.data.entity.ResultData;
import com.galnedex.project.lovefamily.data.entity.UserInfoEntity;
import com.galnedex.project.lovefamily.net.BaseObserver;
import com.galnedex.project.lovefamily.net.RetrofitUtils;
import com.galnedex.project.lovefamily.utils.DESUtil;
import com.galnedex.project.lovefamily.widget.dailog.LoadAlertDialog;

import java.util.HashMap;
import java.util.Map;

public class DeviceLoginActivity extends BaseActivity implements View.OnClickListener {


    private TextView device_phone;
    private EditText device_yzm;
    private TextView device_tv_yzm;
    private Button devicelogin;
    /**
     * Loaded in onCreate before initView, which reads its phone, so UserDao.query must return a
     * record before this screen opens.
     */
    UserInfoEntity userInfoEntity = null;
    LoadAlertDialog alertDialog = null;
    private ImageView back_login;
    /**
     * Replaced by the intent extra, which may be null; every later comparison checks for null
     * first.
     */
    private String type ="";
    /**
     * Seconds left on the resend countdown, from 60 down to 1; reset to 60 once the countdown
     * ends.
     */
    private int count = 60;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.devicelogin);
        type = getIntent().getStringExtra("type");
        userInfoEntity = UserDao.getInstance(context).query();
        initView();
    }

    private void initView() {
        device_phone = (TextView) findViewById(R.id.device_phone);
        device_yzm = (EditText) findViewById(R.id.device_yzm);
        device_tv_yzm = (TextView) findViewById(R.id.device_tv_yzm);
        devicelogin = (Button) findViewById(R.id.devicelogin);
        back_login = (ImageView) findViewById(R.id.back_login);

        // The phone number comes from the stored record and cannot be typed in, because
        // device_phone is a TextView.
        device_phone.setText(userInfoEntity.phone);
        device_tv_yzm.setOnClickListener(this);
        devicelogin.setOnClickListener(this);
        back_login.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_login:
                finish();
                break;
            case R.id.device_tv_yzm:
                final String phone = device_phone.getText().toString();
                if (!TextUtils.isEmpty(phone)) {
                    // Disabled until the countdown finishes or the request fails, so the code
                    // cannot be requested again while one is pending.
                    device_tv_yzm.setClickable(false);
                    Map<String, String> map = new HashMap<>();
                    map.put("p", phone);
                    RetrofitUtils.getInstance(context).api.getSmsCode(DESUtil.getItems(map), DESUtil.stimestamp, userInfoEntity.token).compose(compose()).subscribe(new BaseObserver<UserInfoEntity>(context, true) {
                        @Override
                        public void onHandlerSuccess(ResultData<UserInfoEntity> t) {
                            if (t.ok) {
                                // Starts the countdown; the first message shows "60" at once, with
                                // no delay.
                                handler.sendEmptyMessage(1001);
                            }else {
                                // -999 means the session has expired, so the user is sent through
                                // loginAgain instead of being shown the message.
                                if (t.code == -999) {
                                    loginAgain();
                                } else {
                                    Snackbar.make(device_tv_yzm, t.msg, Snackbar.LENGTH_SHORT).show();
                                    device_tv_yzm.setClickable(true);
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            super.onError(throwable);
                            // A network failure enables the button again so the user can retry;
                            // the base class handles the error first.
                            device_tv_yzm.setClickable(true);
                        }
                    });
                } else {
                    Snackbar.make(device_phone, getString(R.string.null_phone), Snackbar.LENGTH_SHORT).show();
                }
                break;
            case R.id.devicelogin:
                final String dPhone = device_phone.getText().toString();
                final String dYzm = device_yzm.getText().toString();
                if (!TextUtils.isEmpty(dPhone) && !TextUtils.isEmpty(dYzm)) {
                    Map<String, String> map = new HashMap<>();
                    map.put("p", dPhone);
                    map.put("c",dYzm);
                    RetrofitUtils.getInstance(context).api.openYSService(DESUtil.getItems(map), DESUtil.stimestamp, userInfoEntity.token).compose(compose()).subscribe(new BaseObserver<String>(context, true) {
                        @Override
                        public void onHandlerSuccess(ResultData<String> t) {
                            if (t.ok) {
                                // The token is fetched only after the service has been opened
                                // successfully with the SMS code.
                                getAccessToken(dPhone);
                            }else {
                                if (t.code == -999) {
                                    // In this step -999 goes through handler message 8, which also
                                    // ends in loginAgain.
                                    Message msg = Message.obtain();
                                    msg.what = 8;
                                    handler.sendMessage(msg);
                                } else {
                                    Snackbar.make(device_tv_yzm, t.msg, Snackbar.LENGTH_SHORT).show();
                                }
                            }
                        }
                    });
                } else {
                    Toast.makeText(this,getString(R.string.null_phone_or_verification),Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    public void getAccessToken(String dPhone){
        Map<String, String> map = new HashMap<>();
        map.put("p", dPhone);
        RetrofitUtils.getInstance(context).api.getAccessToken(DESUtil.getItems(map), DESUtil.stimestamp, userInfoEntity.token).compose(compose()).subscribe(new BaseObserver<String>(context, true) {
            @Override
            public void onHandlerSuccess(ResultData<String> t) {
                if (t.ok) {
                    // The token comes back in the msg field, not in data.
                    userInfoEntity.cameraToken = t.msg;
                    UserDao.getInstance(context).update(userInfoEntity);
                    MyApplication.getOpenSDK().setAccessToken(t.msg);
                    // "query" and "addevice" simply return to the caller. Any other value,
                    // including a missing extra, opens DevicePrepareActivity first.
                    if (type != null && type.equals("query")) {
                        finish();
                    }else if (type != null && type.equals("addevice")){
                        finish();
                    }else {
                        startActivity(new Intent(context, DevicePrepareActivity.class));
                        finish();
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The countdown ends with the screen.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Created during field initialisation on the main thread, so its messages run on the UI thread
     * and can touch the views.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1001://获取验证码倒计时
                    // Trace: count 60 shows "60" and drops to 59, then the handler reposts after
                    // 1000 ms. On the tick that shows "1", count reaches 0, so the label is
                    // restored, the button is enabled again and count goes back to 60.
                    device_tv_yzm.setText(count + "");
                    count--;
                    if (count <= 0) {
                        device_tv_yzm.setClickable(true);
                        device_tv_yzm.setText("获取验证码");
                        count = 60;
                    } else {
                        handler.sendEmptyMessageDelayed(1001, 1000);
                    }
                    break;
                // Session expiry reported by openYSService.
                case 8:
                    loginAgain();
                    break;
            }
        }
    };
}
