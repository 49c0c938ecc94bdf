/*
 * Adds a watch to the user's account by its serial number, which is typed in or filled in from a
 * QR scan. The add button reloads the stored user record from UserDao. Without a watch token it
 * first opens WatchLoginActivity and passes on the homeresponse extra it was given. With a token,
 * addWatch sends the request on an IO thread and handles the reply on the main thread. On success
 * it posts SuccessEvent(1), which WatchPrepareActivity listens for, and then finishes; a rejected
 * reply shows its message in a Snackbar on the add button.
 */
package com.galnedex.project.lovefamily.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.galnedex.project.lovefamily.R;
import com.galnedex.project.lovefamily.activity.base.BaseActivity;
import com.galnedex.project.lovefamily.data.UserDao;
import com.galnedex.project.lovefamily.data.entity.ResultData;
import com.galnedex.project.lovefamily.data.entity.UserInfoEntity;
import com.galnedex.project.lovefamily.data.event.SuccessEvent;
import com.galnedex.project.lovefamily.net.ExceptionHandle;
import com.galnedex.project.lovefamily.net.RequestHelp;
import com.galnedex.project.lovefamily.net.RetrofitUtils;
import com.galnedex.project.lovefamily.utils.DESUtil;
import com.xys.libzxing.zxing.activity.CaptureActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class WatchAddActivity extends BaseActivity implements View.OnClickListener {
    private ImageView back;
    private ImageView watchscan;
    private Button addwatch;
    private UserInfoEntity userInfoEntity;
    private EditText watchSeril;
    RequestHelp requestHelp;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watchadd);
        requestHelp = new RequestHelp();
        initView();
    }

    private void initView() {
        back = (ImageView) findViewById(R.id.back);
        watchscan = (ImageView) findViewById(R.id.watch_scan);
        addwatch = (Button) findViewById(R.id.addwatch);
        watchSeril = (EditText) findViewById(R.id.xuliehao);
        addwatch.setOnClickListener(this);
        back.setOnClickListener(this);
        watchscan.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.watch_scan:
                // Request code 1003 is the value onActivityResult checks to recognise the
                // scanner's reply.
                startActivityForResult(new Intent(this, CaptureActivity.class), 1003);
                break;
            case R.id.addwatch:
                // The record is re-read on every tap rather than once in onCreate, so a token that
                // WatchLoginActivity saved after returning here is used on the next tap.
                userInfoEntity = UserDao.getInstance(context).query();
                // A null token and an empty token both count as not logged in to the watch
                // service.
                if (userInfoEntity.watchToken == null || userInfoEntity.watchToken.equals("")) {
                    Intent intent = new Intent(this, WatchLoginActivity.class);
                    intent.putExtra("homeresponse", getIntent().getSerializableExtra("homeresponse"));
                    startActivity(intent);
                } else {
                    // The serial is sent as it stands in the field; nothing here rejects an empty
                    // value.
                    addWatch(userInfoEntity.watchToken, watchSeril.getText().toString());
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1003 && resultCode == RESULT_OK) {
            // The scanner's text arrives in the "result" extra and replaces any serial already
            // typed; a scan that does not return RESULT_OK leaves the field unchanged.
            watchSeril.setText(data.getStringExtra("result"));
        }
    }


    private void addWatch(String watchToken, String watchSeril) {
        // userid and tk both carry the watch token, and pwd, customerId and ordermsg come from the
        // stored record, so userInfoEntity must already be loaded by onClick.
        Map<String, String> map = new HashMap<>();
        //手表登录userid
        map.put("userid", userInfoEntity.watchToken);
        //手表id
        map.put("watchId", watchSeril);
        //手表登录密码
        map.put("pwd", userInfoEntity.watchpwd);
        //手表登录token
        map.put("tk", watchToken);
        //客户id
        map.put("customerId", userInfoEntity.customerId);
        map.put("ordermsg", userInfoEntity.orderMsg);
        // The map goes through DESUtil.getItems and is sent with DESUtil.stimestamp and the app
        // login token; errors go to the consumer from ExceptionHandle.showIn, tied to the add
        // button.
        RetrofitUtils.getInstance(context).api.addWatch(DESUtil.getItems(map), DESUtil.stimestamp, userInfoEntity.token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResultData>() {
                    @Override
                    public void accept(ResultData resultData) throws Exception {
                        // Only the ok flag decides the branch; msg is shown only on the failure
                        // path.
                        if (resultData.ok) {
                            //刷新
                            EventBus.getDefault().post(new SuccessEvent(1));
                            finish();
                        } else {
                            Snackbar.make(addwatch, resultData.msg, Snackbar.LENGTH_SHORT).show();
                        }
                    }

                }, ExceptionHandle.showIn(addwatch));
    }


}
