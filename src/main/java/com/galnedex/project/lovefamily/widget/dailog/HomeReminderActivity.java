/*
 * Shows the reminder layout and waits for a tap on the know button, which starts HomeActivity.
 */
package com.galnedex.project.lovefamily.widget.dailog;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.galnedex.project.lovefamily.R;
import com.galnedex.project.lovefamily.activity.HomeActivity;
import com.galnedex.project.lovefamily.activity.base.BaseActivity;

/**
 * 第一次登录进入首页前的使用提示, 知道了之后进入首页
 */
public class HomeReminderActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_reminder);
        findViewById(R.id.know).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // context is a field inherited from BaseActivity.
                startActivity(new Intent(context, HomeActivity.class));
                // Finishing removes the reminder from the back stack, so pressing back on the home
                // screen does not return here.
                finish();
            }
        });
    }
}
