/*
 * Shows the outcome of adding a device and lets the user finish the binding. The outcome text,
 * serial and type name shown come from intent extras set by the caller. The finish button sends a
 * completion request built from the stored user record, the device detail id and the nickname. A
 * successful reply posts two EventBus events and closes the screen; a failed reply keeps it open
 * with the server message and a relabelled button, so the same button sends the request again.
 */
package com.galnedex.project.lovefamily.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnedex.project.lovefamily.R;
import com.galnedex.project.lovefamily.activity.base.BaseActivity;
import com.galnedex.project.lovefamily.data.UserDao;
import com.galnedex.project.lovefamily.data.entity.DataSynEvent;
import com.galnedex.project.lovefamily.data.entity.ResultData;
import com.galnedex.project.lovefamily.data.entity.UserInfoEntity;
import com.galnedex.project.lovefamily.data.entity.WatchInfoEntity;
import com.galnedex.project.lovefamily.data.event.SuccessEvent;
import com.galnedex.project.lovefamily.net.BaseObserver;
import com.galnedex.project.lovefamily.net.RetrofitUtils;
import com.galnedex.project.lovefamily.utils.DESUtil;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class AddSucessActivity extends BaseActivity implements View.OnClickListener {
    private String isSucess = "false";
    /**
     * Loaded once in onCreate; onClick reads customerId, orderMsg and token from it when the
     * finish request is built.
     */
    private UserInfoEntity userInfoEntity = null;
    private ImageView back_addsucess;

    private TextView devicename;
    private TextView addstate;
    private TextView deviceserial;
    private Button addfinish;

    private String deviceSerial;
    private String deviceId;
    /**
     * Sent as "medid" in the finish request; it is null if the caller did not supply the extra.
     */
    private String deviceDetailId;
    private String deviceName1;


    /**
     * Read from the "deviceName" extra and sent as "nickName". It is different from the
     * "deviceName1" extra, which only fills the type label.
     */
    private String devicenickName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addsucess);
        userInfoEntity = UserDao.getInstance(context).query();
        devicename = (TextView) findViewById(R.id.devicename);//类型
        addstate = (TextView) findViewById(R.id.addstate);//添加状态
        deviceserial = (TextView) findViewById(R.id.deviceserial);//序列号
        addfinish = (Button) findViewById(R.id.addfinish);
        back_addsucess = (ImageView) findViewById(R.id.back_addsucess);//返回按钮
        deviceSerial = getIntent().getStringExtra("deviceSerial");
        deviceId = getIntent().getStringExtra("deviceId");
        deviceDetailId = getIntent().getStringExtra("deviceDetailId");

        // The status text is whatever the caller passed; this screen only replaces it when the
        // finish request fails.
        addstate.setText(getIntent().getStringExtra("addstate"));
        deviceserial.setText(deviceSerial);
        devicename.setText(getIntent().getStringExtra("deviceName1"));
        addfinish.setOnClickListener(this);
        back_addsucess.setOnClickListener(this);
        devicenickName = getIntent().getStringExtra("deviceName");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_addsucess:
                finish();
                break;
            case R.id.addfinish:
                Map<String, String> map = new HashMap<>();
                // The server receives these four keys: the customer id, the device detail id, the
                // nickname and the order message.
                map.put("mid", userInfoEntity.customerId);
                map.put("medid", deviceDetailId);
                map.put("nickName", devicenickName);
                map.put("ordermsg", userInfoEntity.orderMsg);
                // The returned instance is discarded; the call comes before the static api field
                // is used on the next line.
                RetrofitUtils.getInstance(context);
                // Java evaluates arguments left to right, so DESUtil.getItems runs on the map
                // before DESUtil.stimestamp is read, and the request carries the timestamp from
                // that call together with the user's token.
                RetrofitUtils.api.addFinish(DESUtil.getItems(map), DESUtil.stimestamp, userInfoEntity.token)
                        .compose(compose())
                        .subscribe(new BaseObserver<WatchInfoEntity>(context, true) {
                            @Override
                            public void onHandlerSuccess(ResultData<WatchInfoEntity> resultData) {
                                if (resultData.ok) {
                                    DataSynEvent dataSynEvent = new DataSynEvent();
                                    // Message type 1 is the value this screen uses for the sync
                                    // event; a SuccessEvent(1) follows it, and then the screen
                                    // closes.
                                    dataSynEvent.setMsgType(1);
                                    EventBus.getDefault().post(dataSynEvent);
                                    EventBus.getDefault().post(new SuccessEvent(1));
                                    AddSucessActivity.this.finish();
                                } else {
                                    // On failure the server message replaces the status text and
                                    // the button is relabelled, so pressing it again repeats the
                                    // same request.
                                    addstate.setText(resultData.msg);
                                    addfinish.setText("重新绑定");
                                }
                            }
                        });
                break;
        }
    }
}
