/*
 * Binds a wristband or a pet collar to the logged-in customer. The "type" extra chooses the screen
 * texts and the request: "wristband" uses bindWatch, and any other value uses addCollar. The
 * serial is typed in or filled from a QR scan returned under request code 1002. The optional
 * nickname is sent with it. A successful reply posts two EventBus events and closes the screen;
 * every reply's message is shown.
 */
package com.galnedex.project.lovefamily.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnedex.project.lovefamily.R;
import com.galnedex.project.lovefamily.activity.base.BaseActivity;
import com.galnedex.project.lovefamily.data.UserDao;
import com.galnedex.project.lovefamily.data.entity.DataSynEvent;
import com.galnedex.project.lovefamily.data.entity.ResultData;
import com.galnedex.project.lovefamily.data.entity.UserInfoEntity;
import com.galnedex.project.lovefamily.data.event.SuccessEvent;
import com.galnedex.project.lovefamily.net.BaseObserver;
import com.galnedex.project.lovefamily.net.RetrofitUtils;
import com.galnedex.project.lovefamily.utils.DESUtil;
import com.xys.libzxing.zxing.activity.CaptureActivity;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class AnimalAddActivity extends BaseActivity implements View.OnClickListener {
    /**
     * This must be present in the intent: initView and the add button call equals on it, which
     * throws on null.
     */
    private String type;
    private ImageView watchscan;
    private EditText watchSeril;
    private EditText devicenickName;
    private ImageView back;
    private TextView prepare;
    private TextView bind;
    private TextView toolbartitle;
    private UserInfoEntity userInfoEntity;

    private Button add;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_animal_add);
        type = getIntent().getStringExtra("type");
        initView();
    }

    private void initView() {
        // The stored user supplies the customer id, order message and token for both bind
        // requests.
        userInfoEntity = UserDao.getInstance(context).query();
        toolbartitle = (TextView) findViewById(R.id.title);
        back = (ImageView) findViewById(R.id.back);
        add = (Button) findViewById(R.id.addAnimal);
        watchscan = (ImageView) findViewById(R.id.add_scan);
        watchSeril = (EditText) findViewById(R.id.xuliehao);
        prepare = (TextView) findViewById(R.id.prepare);
        bind = (TextView) findViewById(R.id.bind);
        devicenickName = (EditText) findViewById(R.id.devicenickName);
        back.setOnClickListener(this);
        add.setOnClickListener(this);
        watchscan.setOnClickListener(this);
        watchSeril.setOnClickListener(this);

        // Only the exact value "wristband" selects the wristband texts; every other value shows
        // the animal texts.
        if (type.equals("wristband")) {
            prepare.setText(R.string.wbprepare);
            bind.setText(R.string.wbset);
            toolbartitle.setText(R.string.wbset);
        } else {
            prepare.setText(R.string.animalprepare);
            bind.setText(R.string.animalset);
            toolbartitle.setText(R.string.animalset);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back://返回
                finish();
                break;
            case R.id.add_scan://扫描
                Intent intent = new Intent(context, CaptureActivity.class);
                // The scanner's result is handled in onActivityResult under the same code 1002.
                startActivityForResult(intent, 1002);
                break;
            case R.id.addAnimal:
                String seril = watchSeril.getText().toString();
                String deviceName = devicenickName.getText().toString();
                // An empty serial only shows a prompt and sends nothing. The nickname is sent even
                // when empty.
                if (!TextUtils.isEmpty(seril)) {
                    Map<String, String> map = new HashMap<>();
                    if (type.equals("wristband")) {
                        // The wristband request sends the serial under "collarId" with the
                        // customer id and nickname, but no order message.
                        map.put("collarId", seril);
                        map.put("customerId", userInfoEntity.customerId);
                        map.put("userName", deviceName);
                        RetrofitUtils.getInstance(context);
                        RetrofitUtils.api.bindWatch(DESUtil.getItems(map), DESUtil.stimestamp, userInfoEntity.token)
                                .compose(compose())
                                .subscribe(new BaseObserver<UserInfoEntity>(context, true) {
                                    @Override
                                    public void onHandlerSuccess(ResultData<UserInfoEntity> resultData) {
                                        // The server message is shown whether or not the request
                                        // succeeded; only a successful reply leads to result().
                                        Snackbar.make(add, resultData.msg, Snackbar.LENGTH_SHORT).show();
                                        if (resultData.ok) {
                                            result();
                                        }
                                    }
                                });
                    } else {
                        map.put("collarId", seril);
                        map.put("customerId", userInfoEntity.customerId);
                        // Unlike the wristband branch, the collar request also carries the user's
                        // order message.
                        map.put("ordermsg", userInfoEntity.orderMsg);
                        map.put("userName", deviceName);
                        RetrofitUtils.getInstance(context);
                        RetrofitUtils.api.addCollar(DESUtil.getItems(map), DESUtil.stimestamp, userInfoEntity.token)
                                .compose(compose())
                                .subscribe(new BaseObserver<UserInfoEntity>(context, true) {
                                    @Override
                                    public void onHandlerSuccess(ResultData<UserInfoEntity> resultData) {
                                        Snackbar.make(add, resultData.msg, Snackbar.LENGTH_SHORT).show();
                                        if (resultData.ok) {
                                            result();
                                        }
                                    }
                                });
                    }
                } else {
                    Snackbar.make(add, "请输入设备接入码", Snackbar.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Posts the same pair of events as AddSucessActivity on success, a DataSynEvent with type 1
     * and a SuccessEvent(1), and then closes the screen.
     */
    private void result() {
        DataSynEvent dataSynEvent = new DataSynEvent();
        dataSynEvent.setMsgType(1);
        EventBus.getDefault().post(dataSynEvent);
        EventBus.getDefault().post(new SuccessEvent(1));
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The scanned text arrives under the "result" key and only fills the serial field; the
        // user still presses add to send it.
        if (requestCode == 1002 && resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            String value = bundle.getString("result");
            watchSeril.setText(value);
        }
    }
}
