/*
 * Lets the user start or join a real-time call by typing a numeric uid and a channel name. Two
 * buttons call startRtc, one with a create flag and one with a join flag. startRtc validates the
 * fields and asks for any permissions the RTC library reports missing. Only when nothing is
 * missing does it hand off to doChat. doChat opens MultiChatActivity or ChatActivity depending on
 * the multi-user switch, and passes the video switch and whether the channel is empty.
 */
package com.galnedex.project.lovefamily.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.galnedex.project.lovefamily.R;
import com.galnedex.project.lovefamily.activity.base.BaseActivity;

import im.yixin.tv.yrtc.YXRtc;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class StartCallActivity extends BaseActivity {

    /**
     * Request code passed to requestPermissions for the RTC permissions.
     */
    private static final int PERMISSION_REQUEST_CODE = 10;
    private EditText mUid;
    private EditText mChannel;
    private SwitchCompat mVideoMode;
    private SwitchCompat mMultiUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_start_call);

        findViews();
        setViewsListener();
        initViewState();
    }

    private void findViews() {
        mUid = (EditText) findViewById(R.id.uid);
        mChannel = (EditText) findViewById(R.id.channel);
        mVideoMode = (SwitchCompat) findViewById(R.id.type);
        mMultiUser = (SwitchCompat) findViewById(R.id.multi_user);
    }

    private void setViewsListener() {
        // RTC creates a call, so an empty channel is allowed; JOIN_RTC joins one and requires a
        // channel.
        findViewById(R.id.RTC).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startRtc(true);
            }
        });

        findViewById(R.id.JOIN_RTC).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startRtc(false);
            }
        });
    }

    /**
     * The random value lies between 0 and Integer.MAX_VALUE - 1, so it has at most 10 digits and
     * the prefilled uid always passes the digit check in startRtc; focus then moves to the channel
     * field.
     */
    private void initViewState() {
        // generate random temporary uid
        mUid.setText(Integer.toString(new Random().nextInt(Integer.MAX_VALUE)));

        mChannel.requestFocus();
    }

    private void startRtc(boolean isCreate) {
        final String uid = mUid.getText().toString();
        final String channel = mChannel.getText().toString();

        // doChat parses the uid with Long.parseLong, so it must be digits that fit a long.
        if (TextUtils.isEmpty(uid) || !uid.matches("\\d{1,18}")) {
            mUid.setError("Required");
            return;
        }

        // The channel may be empty only when creating; doChat then passes true as the
        // empty-channel flag to the launched screen.
        if (TextUtils.isEmpty(channel) && !isCreate) {
            mChannel.setError("Required");
            return;
        }

        // If anything is missing, the method requests it and returns, so the call starts only on a
        // later tap once no permission is missing.
        final List<String> missed = YXRtc.checkPermission(this);
        if (missed.size() != 0) {
            List<String> showRationale = new ArrayList<>();
            for (String permission : missed) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                    showRationale.add(permission);
                }
            }

            // The explanation dialog appears when at least one missing permission is flagged by
            // the system for a rationale. OK then requests all missing ones, and Cancel requests
            // nothing.
            if (showRationale.size() > 0) {
                new AlertDialog.Builder(this)
                        .setMessage("You need to allow some permission")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityCompat.requestPermissions(StartCallActivity.this, missed.toArray(new String[missed.size()])
                                        , PERMISSION_REQUEST_CODE);
                            }
                        })
                        .setNegativeButton("Cancel", null)
                        .create()
                        .show();
            } else {
                ActivityCompat.requestPermissions(this, missed.toArray(new String[missed.size()])
                        , PERMISSION_REQUEST_CODE);
            }
            return;
        }

        chat(uid, channel);
    }

    /**
     * Only forwards to doChat.
     */
    private void chat(String uid, String channel) {
        doChat(uid, channel);
    }

    private void doChat(String uid, String channel) {
        // Both branches pass the same uid, channel and switch values; the multi-user screen takes
        // one extra empty-string argument.
        if (mMultiUser.isChecked()) {
            MultiChatActivity.launch(this, Long.parseLong(uid), channel, mVideoMode.isChecked(),mMultiUser.isChecked(), TextUtils.isEmpty(channel),"","");
        } else {
            ChatActivity.launch(this, Long.parseLong(uid), channel, mVideoMode.isChecked(),mMultiUser.isChecked(), TextUtils.isEmpty(channel),"");
        }
    }
}
