/*
 * A settings screen with one switch that controls whether the user's location is shared. The
 * switch starts checked when the stored user's isSharePosition is 0. Each change sends
 * isShareLocation for the stored customerId: 0 when the switch is checked, 1 when it is not. The
 * reply is handled on the main thread. On success the new value is written back into the stored
 * user, the server's message is shown either way, and request errors go to ExceptionHandle.showIn.
 */
package com.galnedex.project.lovefamily.activity;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.galnedex.project.lovefamily.R;
import com.galnedex.project.lovefamily.activity.base.BaseActivity;
import com.galnedex.project.lovefamily.data.UserDao;
import com.galnedex.project.lovefamily.data.entity.ResultData;
import com.galnedex.project.lovefamily.data.entity.UserInfoEntity;
import com.galnedex.project.lovefamily.net.ExceptionHandle;
import com.galnedex.project.lovefamily.net.RetrofitUtils;
import com.galnedex.project.lovefamily.utils.DESUtil;
import com.galnedex.project.lovefamily.widget.dailog.LoadAlertDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class SetiingActivity extends BaseActivity {
    private ToggleButton id_switch;
    /**
     * Value last chosen by the switch, 0 for on and 1 for off. It is shared between the listener
     * that sets it and the reply handler that stores it.
     */
    private int type;
    private UserInfoEntity userInfoEntity;
    private LoadAlertDialog loadAlertDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setiing);
        userInfoEntity= UserDao.getInstance(context).query();
        ImageView back=findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        id_switch= (ToggleButton) findViewById(R.id.id_switch);
        // Checked means 0 here, the same meaning the listener uses, so a value the listener saved
        // shows the same switch state next time.
        if (userInfoEntity.isSharePosition==0){
            id_switch.setChecked(true);
        }else {
            id_switch.setChecked(false);
        }

        id_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Turning the switch on gives 0 and off gives 1, the opposite of a plain boolean.
                if (isChecked) {
                    type=0;
                }else {
                   type=1;
                }
                Map<String,String> map=new HashMap<String, String>();
                map.put("customerId",userInfoEntity.customerId);
                map.put("isShareLocation",type+"");
                RetrofitUtils.getInstance(context)
                        .api.shareSetting(DESUtil.getItems(map),DESUtil.stimestamp,userInfoEntity.token)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<ResultData>() {
                            @Override
                            public void accept(ResultData resultData) throws Exception {
                                    // type is read when the reply arrives, so it holds the latest
                                    // toggle. The stored user is updated locally to match, only
                                    // when the server has taken the setting.
                                    if (resultData.ok) {
                                        userInfoEntity.isSharePosition=type;
                                        //更新本地数据
                                        UserDao.getInstance(context).update(userInfoEntity);
                                    }
                                    // The server's message is shown whether or not the setting was
                                    // accepted. A failed reply leaves the switch where the user
                                    // moved it.
                                    Snackbar.make(id_switch,resultData.msg,Snackbar.LENGTH_SHORT).show();

                            }
                        }, ExceptionHandle.showIn(id_switch));

            }
        });

    }

}
