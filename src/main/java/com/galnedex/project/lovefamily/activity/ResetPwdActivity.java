/*
 * Lets the stored user reset their password by phone: the phone number comes from the UserDao
 * record, a tap on verification asks the server for a code, and confirm sends the phone, code and
 * new password. Both requests go through RetrofitUtils.api with parameters passed through
 * DESUtil.getItems, the DESUtil timestamp and the cached user token, run on an io thread and
 * report back on the main thread with a Snackbar. After a code request succeeds, the Handler runs
 * a one-second countdown on the verification view, which stays unclickable until the count runs
 * out; onDestroy drops any pending countdown messages.
 */
package com.galnedex.project.lovefamily.activity;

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
import com.galnedex.project.lovefamily.activity.base.BaseActivity;
import com.galnedex.project.lovefamily.data.UserDao;
import com.galnedex.project.lovefamily.data.entity.ResultData;
import com.galnedex.project.lovefamily.data.entity.UserInfoEntity;
import com.galnedex.project.lovefamily.net.RetrofitUtils;
import com.galnedex.project.lovefamily.utils.DESUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class ResetPwdActivity extends BaseActivity implements View.OnClickListener {

    private TextView toolbartitle;
    private ImageView back;
    private TextView tellphone,verification;
    private EditText newpwd, confirmpwd,et_verification;
    private Button confirm;
    /**
     * Seconds left on the code countdown; the Handler decrements it and sets it back to 60 when it
     * reaches 0, so between ticks it stays from 1 to 60.
     */
    private int count=60;
    private UserInfoEntity userInfoEntity;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.resetpwd);
        // Cached here because both requests send its token; initView queries UserDao again for the
        // phone.
        userInfoEntity = UserDao.getInstance(context).query();
        initToolbar();
        initView();
    }

    private void initView() {
        tellphone = (TextView) findViewById(R.id.tellphone);
        tellphone.setText(UserDao.getInstance(context).query().phone);
        verification=(TextView) findViewById(R.id.verification);
        et_verification=(EditText)findViewById(R.id.et_verification);
        newpwd = (EditText) findViewById(R.id.newpwd);
        confirmpwd = (EditText) findViewById(R.id.confirmpwd);
        confirm = (Button) findViewById(R.id.confirm);
         verification.setOnClickListener(this);
        confirm.setOnClickListener(this);
    }

    private void initToolbar() {
        View main_toolbar = findViewById(R.id.main_toolbar);
        back = (ImageView) main_toolbar.findViewById(R.id.back);
        toolbartitle = (TextView) main_toolbar.findViewById(R.id.title);
        toolbartitle.setText("重置密码");
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:finish();
                break;

            case R.id.verification:
                // The phone text is whatever the stored record held, so an empty value blocks the
                // request with a toast instead.
                if (!TextUtils.isEmpty(tellphone.getText().toString())) {
                    Map<String,String> items = new HashMap<>();
                    items.put("mid",tellphone.getText().toString());
                    RetrofitUtils.getInstance(context);
                    // The phone goes under the key "mid"; Java evaluates arguments left to right,
                    // so DESUtil.stimestamp is read after DESUtil.getItems(items) has run.
                    RetrofitUtils.api.getVerfycode(DESUtil.getItems(items), DESUtil.stimestamp, userInfoEntity.token)
                        .
                                subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Consumer<ResultData>() {
                                    @Override
                                    public void accept(ResultData resultData) throws Exception {
                                        // The view is locked and the countdown started only after
                                        // a successful response; on error it stays clickable so
                                        // the user can retry.
                                        verification.setClickable(false);
                                        handler.sendEmptyMessageDelayed(1, 1000);
                                        Snackbar.make(verification,resultData.msg,Snackbar.LENGTH_SHORT).show();
                                    }
                                }, new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        Snackbar.make(verification,R.string.query_camera_fail_network_exception_or_server_exception,Snackbar.LENGTH_SHORT).show();
                                    }
                                });
                } else {
                    Toast.makeText(this, getString(R.string.null_phone), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.confirm:
                // The single | evaluates all three checks with no short-circuit; any empty field
                // shows the toast and sends nothing.
                if (newpwd.getText().toString().equals("")|confirmpwd.getText().toString().equals("")|et_verification.getText().toString().equals("")){
                    Toast.makeText(this, "请输入完整信息", Toast.LENGTH_SHORT).show();
                }else {
                    // Only an exact match of the two password fields reaches the server; the code
                    // itself has no local rule beyond being non-empty.
                    if(newpwd.getText().toString().equals(confirmpwd.getText().toString())){
                        Map<String,String> items = new HashMap<>();
                        items.put("phone",tellphone.getText().toString());
                        items.put("code",et_verification.getText().toString());
                        items.put("pwd",newpwd.getText().toString());
                        RetrofitUtils.getInstance(context);
                        // Sends the displayed phone, the typed code and the new password; the
                        // result message is shown and the screen stays open either way.
                        RetrofitUtils.api.resetPwd(DESUtil.getItems(items), DESUtil.stimestamp, userInfoEntity.token)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Consumer<ResultData>() {
                                    @Override
                                    public void accept(ResultData resultData) throws Exception {
                                        Snackbar.make(tellphone,resultData.msg,Snackbar.LENGTH_SHORT).show();
                                    }
                                }, new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        Snackbar.make(tellphone,R.string.query_camera_fail_network_exception_or_server_exception,Snackbar.LENGTH_SHORT).show();
                                    }
                                });
                    }else {
                        Snackbar.make(tellphone,"两次输入密码不一致",Snackbar.LENGTH_SHORT).show();
                    }

                }
                break;
        }

    }

    @Override
    protected void onDestroy() {
        // The countdown ends with the screen.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Created with the no-argument constructor while the activity is built on the main thread, so
     * its messages run on the main thread and may touch views.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Shows the message's arg1 as the view's text.
                case 5:
                    verification.setText("" + msg.arg1);
                    break;
                // Each tick shows count and then decrements it: the first tick, a second after
                // success, shows 60s and leaves 59; the tick showing 1s leaves 0, so no further
                // tick is scheduled and the view is restored.
                case 1:
                    verification.setText(count + "s");
                    --count;
                    if (count > 0) {
                        handler.sendEmptyMessageDelayed(1, 1000);
                    } else {
                        //重新获取验证码
                        verification.setText(getString(R.string.get_identifying));
                        verification.setBackgroundResource(R.mipmap.yanzhengma);
                        verification.setClickable(true);
                        // Reset so the next successful code request counts down from 60 again.
                        count = 60;
                    }
                    break;
            }
        }
    };
}
