/*
 * First screen for adding a watch. It shows a toolbar with its title, a coloured shop link, and a
 * next button that opens WatchAddActivity and passes on the homeresponse extra. It registers with
 * EventBus in onCreate and unregisters in onDestroy. In that window, a SuccessEvent of type 1,
 * which WatchAddActivity posts after adding a watch, closes this screen with result code 1. The
 * shop link sets HomeActivity.isToStore and also returns result 1.
 */
package com.galnedex.project.lovefamily.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnedex.project.lovefamily.R;
import com.galnedex.project.lovefamily.activity.base.BaseActivity;
import com.galnedex.project.lovefamily.data.entity.HomeListBean;
import com.galnedex.project.lovefamily.data.entity.ResultData;
import com.galnedex.project.lovefamily.data.event.SuccessEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WatchPrepareActivity extends BaseActivity implements View.OnClickListener {

    private Button btnNext_watch;
    private ImageView back;
    private TextView goStore;
    private Toolbar toolbar;
    private TextView toolbartitle;
    private ResultData<List<HomeListBean.DataBean>> homeresponse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watchpre);
        // Registration happens before WatchAddActivity can be started, so its success event is
        // received; it is paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        initToolbar();
        initView();
    }

    private void initToolbar() {
        // back, toolbar and title are looked up inside the included toolbar view rather than
        // across the whole layout.
        View view = findViewById(R.id.main_toolbar);
        back = (ImageView) view.findViewById(R.id.back);
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbartitle = (TextView) view.findViewById(R.id.title);
        toolbartitle.setText("添加手表");
        back.setOnClickListener(this);
        goStore = (TextView) findViewById(R.id.goStore);
        goStore.setOnClickListener(this);
        //还没有设备？去商城>>
        SpannableStringBuilder textStyle = new SpannableStringBuilder("还没有设备？去商城>>");
        //设置字体颜色
        textStyle.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.online)),
                6, 11,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The text has 11 characters; the span from 6 to 11 colours the last five, everything
        // after the full-width question mark, with R.color.online.
        goStore.setText(textStyle);
    }

    private void initView() {
        btnNext_watch = (Button) findViewById(R.id.btnNext_watch);
        btnNext_watch.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.goStore:
                //去商城
                HomeActivity.isToStore=true;
                // Result 1 is the same code the success handler returns, so the caller has to tell
                // the two cases apart using the isToStore flag.
                setResult(1);
                finish();
                break;
            case R.id.btnNext_watch:
                Intent intent = new Intent(this, WatchAddActivity.class);
                intent.putExtra("homeresponse",getIntent().getSerializableExtra("homeresponse"));
                startActivity(intent);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSuccessEvent(SuccessEvent event) {
        // Events of any other message type are ignored.
        if (event.getMsgType() == 1) {
            setResult(1);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
