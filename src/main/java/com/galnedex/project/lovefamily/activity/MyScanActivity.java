/*
 * Shows the user's homeId as an invitation code, both as text and as a 700×700 2D code bitmap from
 * EncodingUtils, reading the user record once from UserDao in onCreate. Leaving the screen, by the
 * scan_back button or the system back key, posts a DataSynEvent with message type 2 on the default
 * EventBus.
 */
package com.galnedex.project.lovefamily.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnedex.project.lovefamily.R;
import com.galnedex.project.lovefamily.activity.base.BaseActivity;
import com.galnedex.project.lovefamily.data.UserDao;
import com.galnedex.project.lovefamily.data.entity.DataSynEvent;
import com.galnedex.project.lovefamily.data.entity.UserInfoEntity;
import com.xys.libzxing.zxing.encoding.EncodingUtils;

import org.greenrobot.eventbus.EventBus;

public class MyScanActivity extends BaseActivity {
    private ImageView back;
    private ImageView img_code;
    private ImageView upload;
    private TextView invitedCode;
    Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_scan);
        back = findViewById(R.id.scan_back);
        img_code = findViewById(R.id.img_code);
        invitedCode = findViewById(R.id.invitedCode);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() only schedules the close, so the event below is still built and posted
                // in this same click.
                finish();
                DataSynEvent dataSynEvent = new DataSynEvent();
                dataSynEvent.setMsgType(2);
                EventBus.getDefault().post(dataSynEvent);
            }
        });
        UserInfoEntity userInfoEntity = UserDao.getInstance(context).query();
        String homeId = userInfoEntity.homeId;

        // With a null homeId neither the text nor the bitmap is set, so the image view below is
        // given a null bitmap.
        if (homeId != null) {
            invitedCode.setText("邀请码：" + homeId);
            bitmap = EncodingUtils.Create2DCode(homeId, 700, 700);
        }
        img_code.setImageBitmap(bitmap);

    }

    @Override
    public void onBackPressed() {
        // Posts the same type-2 event as the scan_back button, so both ways out notify
        // subscribers.
        super.onBackPressed();
        DataSynEvent dataSynEvent = new DataSynEvent();
        dataSynEvent.setMsgType(2);
        EventBus.getDefault().post(dataSynEvent);
    }
}
