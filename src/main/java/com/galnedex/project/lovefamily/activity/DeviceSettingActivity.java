/*
 * Edits one monitored device's settings, in a mode chosen by the int extra "type". Type 6 is a
 * wristband: name, bound SIM number and up to three SOS contacts, whose current values are loaded
 * from the server when the screen opens. Any other value is a collar, and only its name is edited.
 * Tapping an SOS field opens a LoadAlertDialog with code 3, 4 or 5, and onDataSynEvent writes
 * events of the same msgType into the matching field. Save sends customerId, refId and monitoredId
 * to setSOSNumber or update. On success it closes the screen and posts a DataSynEvent of type 1.
 */
package com.galnedex.project.lovefamily.activity;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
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
import com.galnedex.project.lovefamily.widget.dailog.LoadAlertDialog;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DeviceSettingActivity extends BaseActivity implements View.OnClickListener {

    private ImageView back;
    private TextView save;
    /**
     * Identify the device record to the server; both come from the intent and are sent unchecked.
     */
    private String refId, monitoredId;
    private UserInfoEntity userInfoEntity;
    private EditText wbName;
    private TextView toolbartitle;
    /**
     * 6 selects wristband mode; a missing extra gives 0, which means collar mode.
     */
    private int type;
    private LinearLayout wbSet, animalSet;
    private EditText phone, animalName;
    private TextView wbinfo, sos1, sos2, sos3;
    /**
     * Kept only to hold the latest dialog; cleared in onDestroy.
     */
    private LoadAlertDialog loadAlertDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_setting);
        // Registered before any dialog can be opened, so the SOS edits that come back as events
        // are not missed.
        EventBus.getDefault().register(this);
        refId = getIntent().getStringExtra("refId");
        monitoredId = getIntent().getStringExtra("monitoredId");
        userInfoEntity = UserDao.getInstance(context).query();
        // Read before initView, because initView chooses the layout and the server load based on
        // it.
        type = getIntent().getIntExtra("type", 0);
        initView();


    }

    /**
     * Wristband only: fills the three SOS fields from the server. A failed reply shows the
     * server's message, and the fields keep whatever they held.
     */
    private void initData() {
        Map<String, String> map = new HashMap<>();
        map.put("monitoredId", monitoredId);
        RetrofitUtils.getInstance(context).api.getSOSNumber(DESUtil.getItems(map), DESUtil.stimestamp, userInfoEntity.token).compose(compose()).subscribe(new BaseObserver<UserInfoEntity>(context, true) {
            @Override
            public void onHandlerSuccess(ResultData<UserInfoEntity> t) {
                if (t.ok) {
                    sos1.setText(t.data.SOS1);
                    sos2.setText(t.data.SOS2);
                    sos3.setText(t.data.SOS3);
                } else {
                    Snackbar.make(save, t.msg, Snackbar.LENGTH_SHORT).show();
                }
            }
        });
    }


    private void initView() {
        back = (ImageView) findViewById(R.id.back);
        toolbartitle = (TextView) findViewById(R.id.title);
        wbSet = (LinearLayout) findViewById(R.id.wbSet);
        animalSet = (LinearLayout) findViewById(R.id.animalSet);
        animalName = (EditText) findViewById(R.id.animalName);
        wbName = (EditText) findViewById(R.id.wbName);
        //获取到要绑定的号码
        phone = (EditText) findViewById(R.id.phone);
        sos1 = (TextView) findViewById(R.id.sos1);
        sos1.setOnClickListener(this);
        sos2 = (TextView) findViewById(R.id.sos2);
        sos2.setOnClickListener(this);
        sos3 = (TextView) findViewById(R.id.sos3);
        sos3.setOnClickListener(this);
        String phoneNum = getIntent().getStringExtra("phone");
        // The bound number is prefilled only when the caller passed a non-empty one.
        if (!TextUtils.isEmpty(phoneNum)) {
            phone.setText(phoneNum);
        }
        save = (TextView) findViewById(R.id.save);
        // The name extra fills wbName in both modes; collar mode also copies it into animalName.
        wbName.setText(getIntent().getStringExtra("name"));
        back.setOnClickListener(this);
        save.setOnClickListener(this);
        if (type == 6) {
            wbSet.setVisibility(View.VISIBLE);
            animalSet.setVisibility(View.GONE);
            toolbartitle.setText("手环设置");
this.initData();
        } else {
            wbSet.setVisibility(View.GONE);
            animalSet.setVisibility(View.VISIBLE);
            toolbartitle.setText("项圈设置");
            animalName.setText(getIntent().getStringExtra("name"));
        }
    }

    public void deviceSetting() {
        Map<String, String> map = new HashMap<>();
        // Sent in both modes; the mode-specific fields are added below.
        map.put("customerId", userInfoEntity.customerId);
        map.put("refId", refId);
        map.put("monitoredId", monitoredId);
        if (type == 6) {
            // Checked in order: bound number first, then at least the first SOS contact. Each
            // failure shows a message and sends nothing.
            if (TextUtils.isEmpty(phone.getText().toString())) {
                Snackbar.make(save, "请输入手环号码!!!", Snackbar.LENGTH_LONG).show();
            }else {
                if (TextUtils.isEmpty(sos1.getText().toString().trim())) {
                    Snackbar.make(sos1, "至少输入一个sos联系人", Snackbar.LENGTH_SHORT).show();
                } else {
                    // The contacts are joined with "|" and stop at the first empty field. For
                    // example, "111", "222" and "" give "111|222", while "111", "" and "333" give
                    // only "111".
                    String wbcontact = sos1.getText().toString().trim();
                    if (!TextUtils.isEmpty(sos2.getText().toString().trim())) {
                        wbcontact = wbcontact + "|" + sos2.getText().toString().trim();
                        if (!TextUtils.isEmpty(sos3.getText().toString().trim())) {
                            wbcontact = wbcontact + "|" + sos3.getText().toString().trim();
                        }
                    }

                    map.put("userName", wbName.getText().toString());
                    map.put("szBindSimcar", phone.getText().toString());//手环绑定号码
                    map.put("content", wbcontact);//sos联系人号码
                    RetrofitUtils.getInstance(context).api.setSOSNumber(DESUtil.getItems(map), DESUtil.stimestamp, userInfoEntity.token).compose(compose()).subscribe(new BaseObserver<UserInfoEntity>(context, true) {
                        @Override
                        public void onHandlerSuccess(ResultData<UserInfoEntity> t) {
                            // The server's message is shown whether or not the save succeeded.
                            Snackbar.make(save, t.msg, Snackbar.LENGTH_SHORT).show();
                            if (t.ok) {
                                finish();
                                // Type 1 tells other subscribers that the device changed; this
                                // activity's own handler ignores type 1.
                                DataSynEvent event = new DataSynEvent();
                                event.setMsgType(1);
                                EventBus.getDefault().post(event);
                            }
                        }
                    });
                }
            }

        } else {
            map.put("userName", animalName.getText().toString());
            RetrofitUtils.getInstance(context).api.update(DESUtil.getItems(map), DESUtil.stimestamp, userInfoEntity.token).compose(compose()).subscribe(new BaseObserver<UserInfoEntity>(context, true) {
                @Override
                public void onHandlerSuccess(ResultData<UserInfoEntity> t) {
                    Snackbar.make(save, t.msg, Snackbar.LENGTH_SHORT).show();
                    if (t.ok) {
                        finish();
                        DataSynEvent event = new DataSynEvent();
                        event.setMsgType(1);
                        EventBus.getDefault().post(event);
                    }
                }
            });
        }


    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.sos1:
                // Codes 3, 4 and 5 match the msgType values that onDataSynEvent routes to sos1,
                // sos2 and sos3. Each dialog starts with the field's current text.
                loadAlertDialog = new LoadAlertDialog(this, 3, sos1.getText().toString());
                break;
            case R.id.sos2:
                loadAlertDialog = new LoadAlertDialog(this, 4, sos2.getText().toString());
                break;
            case R.id.sos3:
                loadAlertDialog = new LoadAlertDialog(this, 5, sos3.getText().toString());
                break;
            case R.id.save:
                this.deviceSetting();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(DataSynEvent event) {
        // Contacts must be filled in order: sos2 is accepted only when sos1 has text, and sos3
        // only when sos2 has text. Otherwise a toast asks for them in sequence and the value is
        // dropped.
        if (event.getMsgType() == 3) {
            sos1.setText(event.getMsg());
        } else if (event.getMsgType() == 4) {
            if (TextUtils.isEmpty(sos1.getText().toString().trim())) {
                Toast.makeText(context, "请依次输入", Toast.LENGTH_SHORT).show();
            } else {
                sos2.setText(event.getMsg());
            }
        } else if (event.getMsgType() == 5) {
            if (TextUtils.isEmpty(sos2.getText().toString().trim())) {
                Toast.makeText(context, "请依次输入", Toast.LENGTH_SHORT).show();
            } else {
                sos3.setText(event.getMsg());
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        loadAlertDialog = null;
        // Unregisters the bus listener added in onCreate, so no later event writes into this
        // activity's views.
        EventBus.getDefault().unregister(this);
    }


}
