/*
 * Decides the first screen at launch: the guide pager on a first run, login when no user is
 * stored, and family creation or home for a stored user. A stored user who arrives through a link
 * is instead offered a video call in a dialog. Accepting checks the RTC permissions from YXRtc,
 * requests any that are missing, and then launches the multi-party chat with the link's channel
 * and the phone as a numeric uid. Rejecting posts a refusal to the server and goes home whether or
 * not it succeeds. The link values are kept in fields because the permission result arrives later,
 * in a separate callback that needs them.
 */
package com.galnedex.project.lovefamily.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;

import com.galnedex.project.lovefamily.R;
import com.galnedex.project.lovefamily.activity.base.BaseActivity;
import com.galnedex.project.lovefamily.data.UserDao;
import com.galnedex.project.lovefamily.data.entity.ResultData;
import com.galnedex.project.lovefamily.data.entity.UserInfoEntity;
import com.galnedex.project.lovefamily.net.BaseObserver;
import com.galnedex.project.lovefamily.net.RetrofitUtils;
import com.galnedex.project.lovefamily.net.RxSchedulers;
import com.galnedex.project.lovefamily.utils.DESUtil;
import com.galnedex.project.lovefamily.utils.SharedPreferencesUtil;
import com.wevey.selector.dialog.DialogInterface;
import com.wevey.selector.dialog.NormalAlertDialog;

import im.yixin.tv.yrtc.YXRtc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description:启动页
 */
public class FirstActivity extends BaseActivity {

    //RTC
    private String chanelid,phone;
    /**
     * Taken from the link's query parameters and used only in the refusal request.
     */
    private String sourceId,sourcePhone;
    /**
     * Matched in onRequestPermissionsResult so that only this request resumes the accepted call.
     */
    private static final int PERMISSION_REQUEST_CODE = 10;

    /**
     * Loaded from UserDao in onCreate, where null means no user is logged in. Its phone, homeId
     * and token drive the routing and the refusal request.
     */
    private UserInfoEntity userInfoEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first);
        userInfoEntity = UserDao.getInstance().query();
        // The checks run in a fixed order: first run, then stored user, then link.
        String first = SharedPreferencesUtil.obtainFirstLogin(context, "first");
        //是不是第一次进入app
        if(first.equals("first")) {
            // A first run goes to the pager without looking at the stored user or any link.
            startActivity(new Intent(FirstActivity.this,ViewPagerActivity.class));
            finish();
        } else {
            //查询本地是否存在用户信息
            if (null != userInfoEntity) {
                //判断是否通过外部链接进入APP（视频通话邀请）
                Uri uri = getIntent().getData();
                if (uri != null) {
                    // The query parameters may be absent, so chanelid, sourceId and sourcePhone can be
                    // null. phone is this user's own; the stored one stands in for a missing or
                    // non-numeric value.
                    chanelid = uri.getQueryParameter("chanelid");
                    phone= uri.getQueryParameter("phone");
                    // The pattern allows 1 to 18 digits, which always fits a long. For example,
                    // "12a", "" or a 19-digit value falls back to the stored phone.
                    if (phone == null || !phone.matches("\\d{1,18}")) {
                        phone = userInfoEntity.phone;
                    }
                    sourceId = uri.getQueryParameter("sourceId");
                    sourcePhone = uri.getQueryParameter("sourcePhone");

                    // The left button accepts the call through startRtc, and the right button
                    // rejects it through reject.
                    NormalAlertDialog dialog = new NormalAlertDialog.Builder(context)
                            //高度设置
                            .setHeight(0.23f)
                            //宽度设置
                            .setWidth(0.65f)
                            //显示标题
                            .setTitleVisible(true)
                            //标题内容
                            .setTitleText("温馨提示")
                            //标题内容颜色
                            .setTitleTextColor(R.color.black_light)
                            //内容
                            .setContentText("有新的视频通话,是否接受?")
                            //内容颜色
                            .setContentTextColor(R.color.black_light)
                            //左按钮文字
                            .setLeftButtonText("接受")
                            //左按钮颜色
                            .setLeftButtonTextColor(R.color.gray)
                            //右按钮文字
                            .setRightButtonText("拒绝")
                            //右按钮颜色
                            .setRightButtonTextColor(R.color.black_light)
                            .setOnclickListener(new DialogInterface.OnLeftAndRightClickListener<NormalAlertDialog>() {
                                @Override
                                public void clickLeftButton(NormalAlertDialog dialog, View view) {
                                    dialog.dismiss();
                                    // The "phone" parameter is passed as the uid; doChat parses it
                                    // with Long.parseLong, so it is kept to decimal digits that fit
                                    // a long.
                                    startRtc(chanelid,phone);
                                }
                                @Override
                                public void clickRightButton(NormalAlertDialog dialog, View view) {
                                    dialog.dismiss();
                                    // No finish here, because reject finishes the activity itself
                                    // once its request ends.
                                    reject();
                                }
                            })
                            //创建Dialog对话框
                            .build();
                    //显示Dialog 窗体对象
                    dialog.show();

                } else {
                    // A user with no homeId (null, or "" once the family is left) has no family yet
                    // and must create one before reaching home.
                    if (TextUtils.isEmpty(userInfoEntity.homeId)) {
                        // auto_login is set to "true" on this path, while the branch with no
                        // stored user sets it to "false".
                        SharedPreferencesUtil.save(context, "auto_login", "true");
                        startActivity(new Intent(context, CreateFamilyActivity.class));
                        finish();
                    } else {
                        // finish keeps this launcher screen out of the back stack, here and on the
                        // other exits.
                        changeActivity(HomeActivity.class);
                        finish();
                    }
                }
            } else {
                //关闭自动登录
                SharedPreferencesUtil.save(context,"auto_login","false");
                // With a link, this notice is shown first and login opens once it is confirmed;
                // without one, login opens at once.
                if (getIntent().getData() != null) {
                    // Touching outside does not close this notice, so login is reached only
                    // through its button.
                    NormalAlertDialog dialog = new NormalAlertDialog.Builder(context)
                            //高度设置
                            .setHeight(0.23f)
                            //宽度设置
                            .setWidth(0.65f)
                            //显示标题
                            .setTitleVisible(true)
                            //标题内容
                            .setTitleText("温馨提示")
                            //标题内容颜色
                            .setTitleTextColor(R.color.black_light)
                            //内容
                            .setContentText("您目前处于退出登录状态，无法进行视频通话")
                            //内容颜色
                            .setContentTextColor(R.color.black_light)
                            //设置单个按钮
                            .setSingleMode(true)
                            .setSingleButtonText("确定")
                            //设置按钮文字颜色
                            .setSingleButtonTextColor(R.color.black_light)
                            //设置监听回调事件
                            .setSingleListener(new DialogInterface.OnSingleClickListener<NormalAlertDialog>() {
                                @Override
                                public void clickSingleButton(NormalAlertDialog dialog, View view) {
                                    dialog.dismiss();
                                    startActivity(new Intent(FirstActivity.this, LoginActivity.class));
                                    finish();
                                }
                            })
                            .setCanceledOnTouchOutside(false)
                            //创建Dialog对话框
                            .build();
                    //显示Dialog 窗体对象
                    dialog.show();
                    // Returning stops the code below from opening login at once; login waits for
                    // the button.
                    return;
                }
                startActivity(new Intent(FirstActivity.this, LoginActivity.class));
                finish();
            }
        }
    }
    /**
     * 拒绝
     */
    private void reject() {
        // Both values are null when the link lacked them, and they are passed as they are to
        // DESUtil.getItems.
        Map<String, String> map = new HashMap<>();
        map.put("customerId", sourceId);
        map.put("targetPhone",sourcePhone);
        // Called before the next line, which reads the static RetrofitUtils.api field.
        RetrofitUtils.getInstance(this);
        // Arguments are evaluated left to right, so DESUtil.getItems runs before
        // DESUtil.stimestamp is read.
        RetrofitUtils.api.videoRefuse(DESUtil.getItems(map), DESUtil.stimestamp, userInfoEntity.token)
                .compose(RxSchedulers.<ResultData<UserInfoEntity>>compose())
                .subscribe(new BaseObserver<UserInfoEntity>(this, true) {

                    @Override
                    public void onHandlerSuccess(ResultData<UserInfoEntity> resultData) {
                        // Success and failure both lead home, so the outcome of the refusal never
                        // keeps the user on this screen.
                        changeActivity(HomeActivity.class);
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // BaseObserver's own error handling runs before navigating home.
                        super.onError(e);
                        changeActivity(HomeActivity.class);
                        finish();
                    }
                });
    }
    /**
     * channel and uid are the chanelid and phone fields, which onRequestPermissionsResult reads
     * again later.
     */
    private void startRtc(final String channel, final String uid) {
        // The result lists the permissions still missing, and an empty list starts the call at
        // once.
        final List<String> missed = YXRtc.checkPermission(context);
        //判断权限
        if (missed.size() == 0) {
            chat(uid,channel);
        } else {
            // Only the missing permissions that the system says need a rationale are gathered. If
            // there are any, an explanation dialog comes first, and Cancel leaves the activity
            // here with no call and no request.
            List<String> shouldShow = new ArrayList<>();
            for (String permission : missed) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                    shouldShow.add(permission);
                }
            }
            if (shouldShow.size() > 0) {
                new AlertDialog.Builder(this)
                        .setMessage("You need to allow some permission")
                        .setPositiveButton("OK", new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(android.content.DialogInterface dialog, int which) {
                                // The request covers the whole missed list, not only the
                                // permissions that needed a rationale.
                                ActivityCompat.requestPermissions(FirstActivity.this, missed.toArray(new String[missed.size()]), PERMISSION_REQUEST_CODE);
                            }
                        }).setNegativeButton("Cancel", null)
                        .create().show();
            } else {
                ActivityCompat.requestPermissions(this, missed.toArray(new String[missed.size()]), PERMISSION_REQUEST_CODE);
            }
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Permissions are checked again with checkPermission instead of reading grantResults, so a
        // partial grant starts nothing.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The accepted call starts once its permissions are granted.
        if (requestCode == PERMISSION_REQUEST_CODE && YXRtc.checkPermission(context).isEmpty()) {
            chat(phone, chanelid);
        }
    }

    /**
     * The argument order is reversed: startRtc takes (channel, uid), while chat and doChat take
     * (uid, channel).
     */
    private void chat(String uid,final String channel) {
        doChat(uid,channel);
    }

    private void doChat(String uid,String channel) {
        // The uid is parsed to a long. The sixth argument is true only when channel is null or
        // empty, for example when a link had no chanelid.
        MultiChatActivity.launch(FirstActivity.this,
                Long.parseLong(uid),
                channel,
                true,
                true,
                TextUtils.isEmpty(channel),
                "",
                ""
        );
        // Finishing means that pressing back in the chat does not return to this launcher.
        finish();
    }
    @Override
    protected void onDestroy() {
        // Drops the reference to the stored user before the base class tears down.
        userInfoEntity = null;
        super.onDestroy();
    }
}
