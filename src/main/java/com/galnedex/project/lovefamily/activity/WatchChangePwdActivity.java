/*
 * Changes the watch account password once the new password has been typed the same way twice. The
 * user record is read once in onCreate and supplies the watch token and the app token for the
 * request. The request runs on an IO thread and its reply is handled on the main thread. On
 * success the new password is written back into the stored record and HomeActivity is started. A
 * rejected reply starts WatchLoginActivity instead, and network errors become a toast.
 */
package com.galnedex.project.lovefamily.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galnedex.project.lovefamily.R;
import com.galnedex.project.lovefamily.activity.base.BaseActivity;
import com.galnedex.project.lovefamily.data.UserDao;
import com.galnedex.project.lovefamily.data.entity.ResultData;
import com.galnedex.project.lovefamily.data.entity.UserInfoEntity;
import com.galnedex.project.lovefamily.net.ExceptionHandle;
import com.galnedex.project.lovefamily.net.RetrofitUtils;
import com.galnedex.project.lovefamily.utils.DESUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class WatchChangePwdActivity extends BaseActivity implements View.OnClickListener {
    private EditText oldpwd;
    private EditText newpwd;
    private EditText newpwdagain;
    private String editpwd;
    private TextView save;
    /**
     * Loaded once in onCreate; the save handler reads it to build the request and, on success,
     * changes and persists it.
     */
    private UserInfoEntity userInfoEntity = null;
    private ImageView back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changepwd);
        userInfoEntity = UserDao.getInstance(context).query();
        initView();
    }

    private void initView() {
        oldpwd = (EditText) findViewById(R.id.oldpwd);
        newpwd = (EditText) findViewById(R.id.newpwd);
        newpwdagain = (EditText) findViewById(R.id.newpwdagain);
        back = (ImageView) findViewById(R.id.back);
        save = (TextView) findViewById(R.id.savepwd);
        save.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.savepwd:
                // Only the two new-password fields are compared, exactly and without trimming, so
                // two empty fields also count as a match.
                if (newpwd.getText().toString().equals(newpwdagain.getText().toString())) {
                    Map<String, String> map = new HashMap<>();
                    //新密码
                    map.put("pwdnew", newpwd.getText().toString());
                    //旧密码
                    map.put("pwdold", oldpwd.getText().toString());
                    // userId and token are both filled from watchToken.
                    map.put("userId", userInfoEntity.watchToken);
                    map.put("token", userInfoEntity.watchToken);
                    // The request has the same form as on the other watch screens: the map through
                    // DESUtil.getItems, DESUtil.stimestamp and the app login token.
                    RetrofitUtils.getInstance(context).api.editPwd(DESUtil.getItems(map), DESUtil.stimestamp, userInfoEntity.token)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<ResultData>() {
                                @Override
                                public void accept(ResultData resultData) throws Exception {
                                    if (resultData.ok) {
                                        // The password is read from the field again when the reply
                                        // arrives, so it stores whatever the field holds at that
                                        // moment.
                                        userInfoEntity.watchpwd = newpwd.getText().toString();
                                        // Persisting keeps watchpwd in step with the server, so
                                        // later requests built from the stored record, such as
                                        // adding a watch, send the new password.
                                        UserDao.getInstance(context).update(userInfoEntity);
                                       Intent i = new Intent(WatchChangePwdActivity.this,HomeActivity.class);
                                        startActivity(i);
                                    }else{
                                        // Any reply with ok false leads to the watch login screen.
                                        Intent i = new Intent(WatchChangePwdActivity.this,WatchLoginActivity.class);
                                        startActivity(i);
                                    }
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    // ExceptionHandle.handleException converts the throwable, and
                                    // the message of the result is what the toast shows.
                                    Toast.makeText(WatchChangePwdActivity.this, ExceptionHandle.handleException(throwable).getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            });
                } else {
                    // Nothing is sent when the two new-password fields differ.
                    Toast.makeText(this, "重复新密码不一致，请重新确认新密码", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
