/*
 * Logs the user into the watch service with the phone number stored in UserDao and a typed
 * password; the screen also links to watch registration and password reset. Before the views are
 * set up, getWLIntent reduces the optional homeresponse extra to a comma-separated list of ids for
 * entries of type "4", which the login sends as refId. A successful reply carries the watch token
 * in its data. The token and the password are stored in the user record before the screen finishes
 * and returns to its caller, such as WatchAddActivity. A rejected reply shows the server message
 * in a Snackbar.
 */
package com.galnedex.project.lovefamily.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galnedex.project.lovefamily.R;
import com.galnedex.project.lovefamily.activity.base.BaseActivity;
import com.galnedex.project.lovefamily.data.UserDao;
import com.galnedex.project.lovefamily.data.entity.HomeListBean;
import com.galnedex.project.lovefamily.data.entity.ResultData;
import com.galnedex.project.lovefamily.data.entity.UserInfoEntity;
import com.galnedex.project.lovefamily.net.ExceptionHandle;
import com.galnedex.project.lovefamily.net.RequestHelp;
import com.galnedex.project.lovefamily.net.RetrofitUtils;
import com.galnedex.project.lovefamily.utils.DESUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WatchLoginActivity extends BaseActivity implements View.OnClickListener {

    private UserInfoEntity userInfoEntity;
    /**
     * Starts empty, so an absent extra, or one with no entries of type "4", sends an empty refId.
     */
    private String refids="";
    private TextView tellphone;
    private EditText password;
    private Button register;
    private Button login;
    private TextView resetpwd;
    private ImageView back_login;
    /**
     * Set to the whole response list, not only the matching entries, whenever at least one entry
     * has type "4".
     */
    private List<HomeListBean.DataBean> data;
    RequestHelp requestHelp;
    /**
     * Passed in by WatchAddActivity under the key "homeresponse"; the extra may be absent.
     */
    ResultData<List<HomeListBean.DataBean>> homeresponse;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watchlogin);
        getWLIntent();
        initView();
    }

    private void getWLIntent() {
     // The Serializable extra is cast to the expected response type and is null when the extra was
     // not supplied.
     homeresponse= (ResultData<List<HomeListBean.DataBean>>) getIntent().getSerializableExtra("homeresponse");
        if (homeresponse != null) {
            if (homeresponse.data != null) {
                for (int i = 0; i < homeresponse.data.size(); i++) {
                    //过滤
                    if (homeresponse.data.get(i).getType().equals("4")) {
                        data = homeresponse.data;
                        // data is the same list as homeresponse.data, so index i is the entry that
                        // just matched.
                        refids += data.get(i).getId();
                        refids += ",";
                    }
                }
                if (refids != null && !refids.equals("")) {
                    // Drops the trailing comma, so "12,15," becomes "12,15"; when nothing matched
                    // this step is skipped, so substring never runs on an empty string.
                    refids = refids.substring(0, refids.length() - 1);
                }
            }
        }

    }
    private void initView() {
        requestHelp = new RequestHelp();
        resetpwd=(TextView) findViewById(R.id.resetpwd);
        back_login=(ImageView) findViewById(R.id.back_login);
        tellphone=(TextView) findViewById(R.id.tellphone);
        password=(EditText) findViewById(R.id.password);
        register=(Button) findViewById(R.id.registerwatch);
        login=(Button) findViewById(R.id.loginwatch);
        // The phone field only shows the stored number; watchLogin sends the record's phone, not
        // the text of this view.
        tellphone.setText(UserDao.getInstance(context).query().phone);

        register.setOnClickListener(this);
        login.setOnClickListener(this);
        back_login.setOnClickListener(this);
        resetpwd.setOnClickListener(this);
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back_login:
                finish();
                break;
            case R.id.registerwatch:
                watchRegister();
                break;
            case R.id.loginwatch:
                watchLogin();
                break;
            case R.id.resetpwd:
                Intent intent=new Intent(this, ResetPwdActivity.class);
                startActivity(intent);
                break;
        }
    }

    private void watchLogin() {
        // Both fields are checked without trimming, so input made only of spaces passes.
        if (tellphone.getText().toString().equals("") || password.getText().toString().equals("")) {
            Toast.makeText(this, "信息有误", Toast.LENGTH_SHORT).show();
        } else {
            // Re-queried here, so the record updated after the reply is the one currently stored.
            userInfoEntity = UserDao.getInstance(context).query();
            Map<String,String> map= new  HashMap<>();
            map.put("phone",userInfoEntity.phone);
            map.put("pwd",password.getText().toString());
            map.put("refId",refids);
            RetrofitUtils.getInstance(context).api.watchLogin(DESUtil.getItems(map),DESUtil.stimestamp,userInfoEntity.token)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<ResultData>() {
                        @Override
                        public void accept(ResultData resultData) throws Exception {
                            if(resultData.ok){
                                // The reply's data is cast to String and kept as watchToken, the
                                // field that WatchAddActivity and WatchChangePwdActivity read.
                                userInfoEntity.watchToken = (String) resultData.data;
                                userInfoEntity.watchpwd=password.getText().toString();
                                // Saved before finishing, so the screen the user returns to finds
                                // the new token on its next query.
                                UserDao.getInstance(context).update(userInfoEntity);
                                finish();
                            }else{
                                Snackbar.make(register,resultData.msg,Snackbar.LENGTH_SHORT).show();
                            }
                        }
                    }, ExceptionHandle.showIn(register));
        }
    }

    private void watchRegister() {
        Intent i = new Intent(this, WatchRegisterActivity.class);
        startActivity(i);
    }

}
