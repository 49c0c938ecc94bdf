/*
 * Shows a screen whose only content is a title chosen from the int extra "key", plus a back
 * control that closes it; ButterKnife binds the title view and the click handler after the layout
 * is set.
 */
package com.galnedex.project.lovefamily.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galnedex.project.lovefamily.R;

public class ReminderActivity extends AppCompatActivity
{
    @BindView(R.id.title)
    TextView mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reminder);
        ButterKnife.bind(this);
        // A missing extra reads as 0, which gives the first title.
        int key = getIntent().getIntExtra("key", 0);
        if (key == 0) {
            mTitle.setText("夜航守护");
        } else if (key == 1) {
            mTitle.setText("定时抓拍");
        } else if (key == 2) {
            mTitle.setText("贪玩提醒");
        } else {
            mTitle.setText("家庭相册");
        }
    }

    //返回
    @OnClick(R.id.back)
    public void back() {
        finish();
    }
}
