/*
 * Lets the signed-in user order a membership for a phone number they type, in two round trips: one
 * request asks for a verification code, and a second sends the typed code back to confirm the
 * order. Both requests start from the same items, built by order() from the stored user, the phone
 * field and three business ids taken from the launching intent; the confirm request adds the code.
 * Each item map goes through DESUtil.getItems and is sent with DESUtil.stimestamp and the user's
 * token. A confirmed order closes the screen and posts a DataSynEvent of type 2 on EventBus.
 */
package com.galnedex.project.lovefamily.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.galnedex.project.lovefamily.R;
import com.galnedex.project.lovefamily.activity.base.BaseActivity;
import com.galnedex.project.lovefamily.data.UserDao;
import com.galnedex.project.lovefamily.data.entity.DataSynEvent;
import com.galnedex.project.lovefamily.data.entity.ResultData;
import com.galnedex.project.lovefamily.data.entity.UserInfoEntity;
import com.galnedex.project.lovefamily.net.BaseObserver;
import com.galnedex.project.lovefamily.net.RetrofitUtils;
import com.galnedex.project.lovefamily.utils.DESUtil;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Orders the membership for another phone number: the number gets a code from the billing
 * service (pay/getverifycode.do), and the typed code confirms the order (pay/check.do). Started by
 * KaiTongHYActivity with the business ids busiTypeId, typeId and busiTypeCode.
 */
public class PhoneCollectionActivity extends BaseActivity implements View.OnClickListener {
    private EditText phone;
    private EditText code;
    /**
     * The stored user, read once in onCreate: its customerId goes into every order and its token
     * is sent with every request.
     */
    private UserInfoEntity userInfoEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_collection);
        userInfoEntity = UserDao.getInstance(context).query();
        phone = findViewById(R.id.phone);
        code = findViewById(R.id.code);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.get_code).setOnClickListener(this);
        findViewById(R.id.submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.get_code:
                // Only emptiness is checked before asking for a code; the number's format is left
                // to the server.
                if (TextUtils.isEmpty(phone.getText())) {
                    Toast.makeText(context, R.string.input_phone, Toast.LENGTH_SHORT).show();
                } else {
                    Map<String, String> map = order();
                    // The return value of getInstance is not used; the static api field is read on
                    // the next line.
                    RetrofitUtils.getInstance(context);
                    // Java evaluates arguments left to right, so DESUtil.stimestamp is read only
                    // after DESUtil.getItems(map) has run.
                    RetrofitUtils.api.getVerifyCode(DESUtil.getItems(map), DESUtil.stimestamp, userInfoEntity.token)
                            .compose(compose()).subscribe(new BaseObserver(context, true) {
                                @Override
                                public void onHandlerSuccess(ResultData resultData) {
                                    // The server's message is shown as a toast, and the screen
                                    // stays open so the code can be typed.
                                    Toast.makeText(context, resultData.msg, Toast.LENGTH_SHORT).show();
                                }
                            });
                }
                break;
            case R.id.submit:
                if (TextUtils.isEmpty(phone.getText())) {
                    Toast.makeText(context, R.string.input_phone, Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(code.getText())) {
                    Toast.makeText(context, R.string.input_code, Toast.LENGTH_SHORT).show();
                } else {
                    Map<String, String> map = order();
                    // The confirm request is rebuilt from the current fields, so a number changed
                    // after getting the code is the one sent.
                    map.put("code", code.getText().toString());
                    RetrofitUtils.getInstance(context);
                    RetrofitUtils.api.checkCode(DESUtil.getItems(map), DESUtil.stimestamp, userInfoEntity.token)
                            .compose(compose()).subscribe(new BaseObserver<UserInfoEntity>(context, true) {
                                @Override
                                public void onHandlerSuccess(ResultData<UserInfoEntity> resultData) {
                                    Toast.makeText(context, resultData.msg, Toast.LENGTH_SHORT).show();
                                    // As in KaiTongHYActivity: an order that went through closes the
                                    // screen and has the personal info reloaded.
                                    if (resultData.ok) {
                                        // finish() only schedules closing, so the event below is
                                        // still posted.
                                        finish();
                                        DataSynEvent dataSynEvent = new DataSynEvent();
                                        dataSynEvent.setMsgType(2);
                                        EventBus.getDefault().post(dataSynEvent);
                                    }
                                }
                            });
                }
                break;
        }
    }

    /** The order's items: the customer, the typed number and the business ids from the intent. */
    private Map<String, String> order() {
        Map<String, String> map = new HashMap<>();
        map.put("customerId", userInfoEntity.customerId);
        map.put("phone", phone.getText().toString());
        // getStringExtra gives null for an extra the launcher did not set, and HashMap keeps that
        // null as the value.
        map.put("busiTypeId", getIntent().getStringExtra("busiTypeId"));
        map.put("typeId", getIntent().getStringExtra("typeId"));
        map.put("busiTypeCode", getIntent().getStringExtra("busiTypeCode"));
        return map;
    }
}
