/*
 * Shows a preparation screen whose image and texts depend on the "type" intent extra. From it the
 * user can go back, open the store, or continue to AnimalAddActivity with the same type. Result
 * code 1 goes back to the caller when the store link is tapped or when a SuccessEvent with message
 * type 1 arrives over EventBus. The activity registers with the default EventBus in onCreate and
 * unregisters in onDestroy, so it receives events only between those two calls.
 */
package com.galnedex.project.lovefamily.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnedex.project.lovefamily.R;
import com.galnedex.project.lovefamily.data.event.SuccessEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AnimalPrePareActivity extends AppCompatActivity implements View.OnClickListener{

    private TextView toolbartitle;
    private ImageView back;
    private Button btnNext_watch;
    private TextView goStore;
    private String type;
    private TextView prepare;
    private TextView bind;
    private ImageView img;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_animal_pre_pare);
        EventBus.getDefault().register(this);
        // The extra must be read before initView runs, because initView picks the image and texts
        // from it.
        type = getIntent().getStringExtra("type");
        initView();
    }

    private void initView() {
        toolbartitle = (TextView) this.findViewById(R.id.title);
        back = (ImageView) findViewById(R.id.back);
        btnNext_watch = (Button) findViewById(R.id.btnNext_watch);
        goStore = (TextView) findViewById(R.id.goStore);
        prepare = (TextView) findViewById(R.id.prepare);
        bind = (TextView) findViewById(R.id.bind);
        img = (ImageView) findViewById(R.id.img);

        // Only the exact string "wristband" selects the wristband image and texts; any other value
        // shows the dog variant.
        if (type.equals("wristband")){
            img.setImageResource(R.mipmap.wristband);
            prepare.setText(R.string.wbprepare);
            bind.setText(R.string.wbset);
            toolbartitle.setText(R.string.wbprepare);
        }else{
            img.setImageResource(R.mipmap.mydog);
            prepare.setText(R.string.animalprepare);
            bind.setText(R.string.animalset);
            toolbartitle.setText(R.string.animalprepare);
        }

        SpannableStringBuilder spannable = new SpannableStringBuilder("还没有设备？去商城>>");
        // The string is 11 characters long, so the span from index 6 to 11 colours its last five
        // characters. The exclusive flags leave text inserted at either edge uncoloured.
        spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.online)),6,11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        goStore.setText(spannable);

        back.setOnClickListener(this);
        goStore.setOnClickListener(this);
        btnNext_watch.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.goStore:
                // The static flag on HomeActivity is set before result 1 and finish, so it is
                // already in place when this screen closes.
                HomeActivity.isToStore = true;
                setResult(1);
                finish();
                break;
            case R.id.btnNext_watch:
                Intent intent = new Intent(this,AnimalAddActivity.class);
                intent.putExtra("type",type);
                // This screen is not finished here and stays on the back stack. It closes later
                // through onSuccessEvent.
                startActivity(intent);
                break;
        }
    }

    /**
     * MAIN thread mode runs setResult and finish on the UI thread, whichever thread posted the
     * event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSuccessEvent(SuccessEvent event) {
        if (event.getMsgType() == 1) {
            setResult(1);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This mirrors the register call in onCreate, so the bus stops delivering events to the
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
