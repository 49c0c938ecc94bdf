/*
 * Lets the user order or cancel a paid membership for their household, depending on the stored
 * user record. In onCreate, the record read from UserDao sets the household name, and its orderMsg
 * decides the labels, which parts are hidden and what the pay button says. Clicking pay either
 * starts an order (an in-app confirm dialog followed by subscribe(), or a hand-off to
 * PhoneCollectionActivity) or calls cancle(). Both requests send a DES-encoded parameter map with
 * DESUtil.stimestamp and the user's token, then show the server message in a dialog. On an ok
 * result they close the screen and post a type-2 DataSynEvent.
 */
package com.galnedex.project.lovefamily.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnedex.project.lovefamily.R;
import com.galnedex.project.lovefamily.activity.base.BaseActivity;
import com.galnedex.project.lovefamily.data.UserDao;
import com.galnedex.project.lovefamily.data.entity.DataSynEvent;
import com.galnedex.project.lovefamily.data.entity.ResultData;
import com.galnedex.project.lovefamily.data.entity.UserInfoEntity;
import com.galnedex.project.lovefamily.net.BaseObserver;
import com.galnedex.project.lovefamily.net.RetrofitUtils;
import com.galnedex.project.lovefamily.utils.DESUtil;
import com.galnedex.project.lovefamily.widget.dailog.LoadAlertDialog;
import com.wevey.selector.dialog.DialogInterface;
import com.wevey.selector.dialog.NormalAlertDialog;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class KaiTongHYActivity extends BaseActivity implements View.OnClickListener {
    private ImageView huiyuan;
    private Button pay;
    private CircleImageView vip_user_head;
    private TextView huiyuan_name;
    private TextView family_name;
    /**
     * Loaded once in onCreate and never refreshed, so every later click and request uses the
     * customerId, phone, token and orderMsg from when the screen was created.
     */
    private UserInfoEntity userInfoEntity=null;
    private LoadAlertDialog loadAlertDialog=null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kaitonghuiyuan);
        // Must run before the view setup below, because the household name and the orderMsg branch
        // both read this record.
        userInfoEntity= UserDao.getInstance(context).query();
        huiyuan=(ImageView)findViewById(R.id.huiyuan);
        pay = (Button) findViewById(R.id.pay);
        huiyuan_name=(TextView)findViewById(R.id.huiyuan_name);
        family_name=(TextView)findViewById(R.id.family_name);
        huiyuan.setOnClickListener(this);
        pay.setOnClickListener(this);

        family_name.setText(userInfoEntity.homeName);
        // A non-empty orderMsg means the household already has a paying number, so the free-offer
        // text is hidden; an empty one leaves the layout's default offer and pay button in place.
        if(!TextUtils.isEmpty(userInfoEntity.orderMsg)){
            TextView free=(TextView)findViewById(R.id.free);
            free.setVisibility(View.GONE);
            // Example: phone "A" with orderMsg "A" means this user is the payer, so fee and detail
            // are hidden and the button becomes "退订" (unsubscribe). With orderMsg "B", the user
            // only belongs to a paid family, so the button is hidden entirely.
            if(userInfoEntity.orderMsg.equals(userInfoEntity.phone)){
                huiyuan_name.setText("付费号码:"+userInfoEntity.orderMsg);
                findViewById(R.id.tv_fee).setVisibility(View.GONE);
                findViewById(R.id.tv_detail).setVisibility(View.GONE);
                pay.setText("退订");
            }else {
                huiyuan_name.setText("您已在付费家庭中，付费号码:"+userInfoEntity.orderMsg);
                findViewById(R.id.tv_fee).setVisibility(View.GONE);
                findViewById(R.id.tv_detail).setVisibility(View.GONE);
                pay.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.huiyuan:
                finish();
                break;
            case R.id.pay:
                // Repeats the orderMsg test from onCreate, so the action always matches the label
                // the button was given there.
                if(TextUtils.isEmpty(userInfoEntity.orderMsg)){
                    pay();
                }else{
                    cancle();
                }

                break;
        }
    }


    //退订
    private void cancle(){
        // Cancelling sends only the customer id and phone, without the three business ids that
        // subscribe() adds.
        Map<String, String> map = new HashMap();
        map.put("customerId", userInfoEntity.customerId);
        map.put("phone", userInfoEntity.phone);
        // Called only for its side effect of preparing the static RetrofitUtils.api used on the
        // next line; the returned instance is discarded.
        RetrofitUtils.getInstance(context);
        // The timestamp field is read after getItems has built the encoded parameters, and both go
        // out in the same request alongside the token.
        RetrofitUtils.api.canclePay(DESUtil.getItems(map),DESUtil.stimestamp,userInfoEntity.token).compose(compose())
                .subscribe(new BaseObserver<UserInfoEntity>(context,true) {

                    @Override
                    public void onHandlerSuccess(final ResultData<UserInfoEntity> resultData) {
                        NormalAlertDialog dialog = new NormalAlertDialog.Builder(KaiTongHYActivity.this.context)
                                .setHeight(0.23f).setWidth(0.65f).setTitleVisible(true).setTitleText("提示")
                                .setTitleTextColor(R.color.black)
                                .setContentText(resultData.msg)
                                .setContentTextColor(R.color.black)
                                .setSingleMode(true)
                                .setSingleButtonText("确定")
                                .setSingleButtonTextColor(R.color.black)
                                .setCanceledOnTouchOutside(true)
                                .setSingleListener(new DialogInterface.OnSingleClickListener<NormalAlertDialog>() {
                                    @Override
                                    public void clickSingleButton(NormalAlertDialog dialog, View view) {
                                        dialog.dismiss();
                                        // Only an ok result closes the screen and notifies
                                        // listeners; on failure the user stays here after reading
                                        // the server message.
                                        if(resultData.ok){
                                            finish();
                                            DataSynEvent dataSynEvent=new DataSynEvent();
                                            // Message type 2 is posted on the default EventBus so
                                            // other subscribers can resync. Calling finish() first
                                            // does not stop the post, because finish only
                                            // schedules the close.
                                            dataSynEvent.setMsgType(2);
                                            EventBus.getDefault().post(dataSynEvent);
                                        }
                                    }
                                }).build();
                        dialog.show();
                    }

                });
    }
    private void pay() {
        // The constant-first equals is null-safe. Only the exact label "电信号码" gets the in-app
        // confirm dialog; any other ctccPhone value, including null, goes to the phone collection
        // screen.
        if("电信号码".equals(userInfoEntity.ctccPhone)){
            NormalAlertDialog dialog = new NormalAlertDialog.Builder(this)
                    .setHeight(0.23f)
                    .setWidth(0.65f)
                    .setTitleVisible(true)
                    .setTitleText("提示")
                    .setTitleTextColor(R.color.black_light)
                    .setContentText("是否关闭对话框？")
                    .setContentTextColor(R.color.black_light)
                    .setLeftButtonText("关闭")
                    .setLeftButtonTextColor(R.color.gray)
                    .setRightButtonText("订购")
                    .setRightButtonTextColor(R.color.black_light)
                    .setOnclickListener(new DialogInterface.OnLeftAndRightClickListener<NormalAlertDialog>() {
                        @Override
                        public void clickLeftButton(NormalAlertDialog dialog, View view) {
                            dialog.dismiss();
                        }

                        @Override
                        public void clickRightButton(NormalAlertDialog dialog, View view) {
                            // The right button ("订购", order) dismisses the dialog before starting
                            // the network order, so the dialog is not left open over the result
                            // dialog.
                            dialog.dismiss();
                            subscribe();
                        }
                    })
                    .build();
            dialog.show();
        }else{
            // Passes the same three business ids that subscribe() sends, so the next screen can
            // place the same order. Finishing here keeps Back from returning to this screen.
            Intent intent = new Intent(this, PhoneCollectionActivity.class);
            intent.putExtra("busiTypeId","227024");
            intent.putExtra("typeId","227029");
            intent.putExtra("busiTypeCode","111000000000000186756");
            startActivity(intent);
            finish();
        }
    }
    /**
     * 付费功能
     */
    public void subscribe(){
        // Sends the customer fields used by cancle() plus three fixed ids that must stay identical
        // to the extras at 156–158, or the two ordering paths would diverge.
        Map<String, String> map = new HashMap();
        map.put("customerId", userInfoEntity.customerId);
        map.put("phone", userInfoEntity.phone);
        map.put("busiTypeId","227024");
        map.put("typeId","227029");
        map.put("busiTypeCode","111000000000000186756");
        RetrofitUtils.getInstance(this);
        // The BaseObserver is built with the same context and flag as in cancle(), so both
        // requests share its error and loading handling.
        RetrofitUtils.api.pay(DESUtil.getItems(map),DESUtil.stimestamp,userInfoEntity.token).compose(compose()).subscribe(new BaseObserver<UserInfoEntity>(context,true) {
            @Override
            public void onHandlerSuccess(final ResultData<UserInfoEntity> resultData) {
                NormalAlertDialog dialog2 = new NormalAlertDialog.Builder(KaiTongHYActivity.this)
                        .setHeight(0.23f)
                        .setWidth(0.65f)
                        .setTitleVisible(true)
                        .setTitleText("提示")
                        .setTitleTextColor(R.color.black)
                        .setContentText(resultData.msg)
                        .setContentTextColor(R.color.black)
                        .setSingleMode(true)
                        .setSingleButtonText("关闭")
                        .setSingleButtonTextColor(R.color.blue)
                        .setCanceledOnTouchOutside(true)
                        .setSingleListener(new DialogInterface.OnSingleClickListener<NormalAlertDialog>() {
                            @Override
                            public void clickSingleButton(NormalAlertDialog dialog, View view) {
                                dialog.dismiss();
                                // Same rule as in cancle(): the screen closes and the type-2 sync
                                // event is posted only when the server reports ok.
                                if(resultData.ok){
                                    finish();
                                    DataSynEvent dataSynEvent=new DataSynEvent();
                                    dataSynEvent.setMsgType(2);
                                    EventBus.getDefault().post(dataSynEvent);
                                }

                            }
                        }).build();
                dialog2.show();
            }
        });
    }
}
