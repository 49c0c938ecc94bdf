/*
 * Shows one message whose title, content and time arrive as intent extras, and reports that
 * message as read to the server. onCreate loads the stored user, fills the views from the intent
 * in initView, then calls initData, which needs the messageId that initView set and the user's
 * token. The server reply is only logged, and the screen does not wait for or depend on it.
 */
package com.galnedex.project.lovefamily.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnedex.project.lovefamily.R;
import com.galnedex.project.lovefamily.activity.base.BaseActivity;
import com.galnedex.project.lovefamily.data.UserDao;
import com.galnedex.project.lovefamily.data.entity.ResultData;
import com.galnedex.project.lovefamily.data.entity.UserInfoEntity;
import com.galnedex.project.lovefamily.net.BaseObserver;
import com.galnedex.project.lovefamily.net.RetrofitUtils;
import com.galnedex.project.lovefamily.utils.DESUtil;

import java.util.HashMap;
import java.util.Map;

public class MessageContentActivity extends BaseActivity {

    private ImageView back;
    private TextView message_title, message_content, message_time;
    String messageId, msgtime;
    private UserInfoEntity userInfoEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_content);
        userInfoEntity = UserDao.getInstance(context).query();
        initView();

        // Must follow initView, which reads messageId from the intent; before that the field is
        // null and the request would carry a null id.
        initData();

    }

    private void initData() {
        Map<String, String> map = new HashMap<>();
        map.put("messageId", messageId);
        // Called before the static api field is used; the returned instance is not kept.
        RetrofitUtils.getInstance(context);
        RetrofitUtils.api.readedMessage(DESUtil.getItems(map), DESUtil.stimestamp,userInfoEntity.token)
                .compose(compose())
                .subscribe(new BaseObserver<UserInfoEntity>(context, false) {

                    @Override
                    public void onHandlerSuccess(ResultData<UserInfoEntity> bean) {
                        Log.e("MessageContentActivity", "" + bean.msg);
                    }
                });
    }

    private void initView() {
        messageId = getIntent().getStringExtra("messageId");
        back = (ImageView) findViewById(R.id.top_back_imgv);
        message_title = findViewById(R.id.message_title);
        message_content = findViewById(R.id.message_content);
        message_time = findViewById(R.id.message_time);
        message_time.setText(getIntent().getStringExtra("time"));
        message_title.setText(getIntent().getStringExtra("title"));
        // The two spaces indent the text; a missing content extra shows as "null" because of
        // string concatenation.
        message_content.setText("  "+getIntent().getStringExtra("content"));

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }


}
