/*
 * Waiting screen before a device is added. Next opens AddDeviceActivity and keeps this screen on
 * the back stack. The store link sets HomeActivity.isToStore, returns result 1 and closes the
 * screen. The screen is registered on EventBus from onCreate to onDestroy, and a SuccessEvent of
 * type 1 also returns result 1 and closes it, so the caller sees the same result from both paths.
 */
package com.galnedex.project.lovefamily.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnedex.project.lovefamily.R;
import com.galnedex.project.lovefamily.activity.base.BaseActivity;
import com.galnedex.project.lovefamily.data.event.SuccessEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Describe:设备准备就绪页面
 */
public class DevicePrepareActivity extends BaseActivity implements View.OnClickListener {


    private Button btnNext;
    private ImageView back;
    private Intent intent;
    private TextView goStore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deviceprepare);
        EventBus.getDefault().register(this);
        btnNext = (Button) findViewById(R.id.btnNext);
        back = (ImageView) findViewById(R.id.back);
        goStore = (TextView) findViewById(R.id.goStore);
        goStore.setOnClickListener(this);
        SpannableStringBuilder spannable = new SpannableStringBuilder("还没有设备？去商城>>");
//去商城>>
        spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.online)), 6, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        goStore.setText(spannable);
        btnNext.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.goStore:
                // The static flag is set before finishing, so it is already in place when the
                // previous screen resumes.
                HomeActivity.isToStore = true;
                setResult(1);
                finish();
                break;
            case R.id.btnNext:
                // This screen is not finished here; it stays open so a later SuccessEvent can
                // close it with result 1.
                startActivity(new Intent(this, AddDeviceActivity.class));
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSuccessEvent(SuccessEvent event) {
        // Events of any other type are ignored.
        if (event.getMsgType() == 1) {
            setResult(1);
            finish();
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate; without it the bus would keep delivering to a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
