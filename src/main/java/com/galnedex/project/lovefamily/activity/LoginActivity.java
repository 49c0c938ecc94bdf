/*
 * Drives a phone-number login screen. On creation it asks for SMS, phone-state and location
 * permissions, wires up the buttons, starts an update check and fetches an image captcha. Sending
 * an SMS code needs the phone and captcha fields, and registers a receiver that copies a code from
 * matching incoming texts into the code field. A good reply starts a 60-step countdown that a pool
 * thread reports through a weak-reference handler. Both login paths, the form and the CtAuth SDK
 * flow, first pass through the permission dispatcher for storage, then read the device ID, call
 * the backend and hand the returned user to saveInfor, which stores it and picks the next screen.
 */
package com.galnedex.project.lovefamily.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.com.chinatelecom.account.lib.auth.AuthResultListener;
import cn.com.chinatelecom.account.lib.auth.CtAuth;
import cn.com.chinatelecom.account.lib.model.AuthResultModel;

import com.galnedex.project.lovefamily.R;
import com.galnedex.project.lovefamily.activity.base.BaseActivity;
import com.galnedex.project.lovefamily.data.UserDao;
import com.galnedex.project.lovefamily.data.entity.CheckVersion;
import com.galnedex.project.lovefamily.data.entity.ResultData;
import com.galnedex.project.lovefamily.data.entity.UserInfoEntity;
import com.galnedex.project.lovefamily.net.BaseObserver;
import com.galnedex.project.lovefamily.net.RetrofitUtils;
import com.galnedex.project.lovefamily.utils.UpdateUtils;
import com.galnedex.project.lovefamily.widget.dailog.HomeReminderActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.phone)
    EditText phone;
    @BindView(R.id.verification)
    EditText verification;
    @BindView(R.id.picture_et)
    EditText picture_et;
    @BindView(R.id.img_code)
    ImageView img_code;
    @BindView(R.id.sen_verification)
    Button senVerification;
    @BindView(R.id.login)
    Button login;
    @BindView(R.id.tiyilogin)
    TextView tiyilogin;
    private Unbinder unbinder;
    /**
     * Created during field setup on the main thread, so messages posted by the countdown worker
     * are handled on the UI thread.
     */
    private Handler handler = new CodeHandler(this);

    /**
     * Holds the activity weakly, so queued countdown messages don't keep a finished activity
     * alive, and messages arriving after it is collected are dropped. what=1 shows arg1 as the
     * remaining seconds and locks the send button; what=0 restores the resend label and unlocks
     * it.
     */
    private static class CodeHandler extends Handler{
        WeakReference<LoginActivity> weakReference;

        private CodeHandler(LoginActivity activity){
            weakReference = new WeakReference<LoginActivity>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(weakReference.get() != null){
                LoginActivity activity = weakReference.get();
                switch (msg.what){
                    case 0:
                        activity.senVerification.setText("重新获取验证码");
                        activity.senVerification.setEnabled(true);
                        activity.senVerification.setClickable(true);
                        break;
                    case 1:
                        activity.senVerification.setText(String.valueOf(msg.arg1));
                        activity.senVerification.setEnabled(false);
                        activity.senVerification.setClickable(false);
                        break;
                }
            }
        }
    }




    /**
     * Created on the first countdown and shut down in onDestroy.
     */
    ExecutorService executorService;
    /**
     * Handle of the running countdown, which getPicCode cancels.
     */
    private Future<String> mFuture;




    /**
     * Registered at most once, on the first send attempt made with RECEIVE_SMS granted, and
     * unregistered in onDestroy.
     */
    private SmsReceiver receiver;
    /**
     * Captcha name from the last getPicCode reply, sent back with both the code request and the
     * form login.
     */
    private String picPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        unbinder = ButterKnife.bind(this);
        // The permission request is asynchronous, so initData runs whether or not the permissions
        // are granted yet.
        LoginActivityPermissionsDispatcher.myRegisterWithCheck(this);
        initData();
    }

    //启动时申请短信、手机状态和定位权限
    @NeedsPermission({Manifest.permission.RECEIVE_SMS,Manifest.permission.READ_PHONE_STATE,Manifest.permission.ACCESS_FINE_LOCATION})
    public void myRegister(){
    }

    private void initData(){
        login.setOnClickListener(this);
        senVerification.setOnClickListener(this);
        img_code.setOnClickListener(this);
        tiyilogin.setOnClickListener(this);
        tiyilogin.getPaint().setColor(getResources().getColor(R.color.colorPrimary));
        tiyilogin.getPaint().setAntiAlias(true);//抗锯齿
        tiyilogin.getPaint().setFlags(Paint. UNDERLINE_TEXT_FLAG );
        //检查软件更新
        UpdateUtils updateUtils = new UpdateUtils(this);
        // The update check runs on every creation of this screen, before the first captcha loads.
        updateUtils.checkVersion();
        getPicCode();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_code:
                getPicCode();
                break;
            case R.id.sen_verification:
                sendVerifyCode();
                break;
            case R.id.login:
                // Both login paths need storage permission. The dispatcher calls login or tyLogin
                // at once when it is held, otherwise only after the user grants it.
                LoginActivityPermissionsDispatcher.loginWithCheck(this);
                break;
            case R.id.tiyilogin:
                LoginActivityPermissionsDispatcher.tyLoginWithCheck(this);
                break;
        }
    }

    /**
     * Fetches a new captcha and, on ok, resets the whole code flow: it stops any countdown,
     * re-enables the send button, clears both code fields, stores the name in picPath and loads
     * the image from the fixed base URL. It runs at start, on tapping the image, and after a
     * refused code request or login, so each retry uses a fresh captcha.
     */
    public void getPicCode() {
        RetrofitUtils.getInstance(context);
        RetrofitUtils.api.getPicCode()
                .compose(compose())
                .subscribe(new BaseObserver<String>(context,true) {
            @Override
            public void onHandlerSuccess(ResultData<String> resultData) {
                if (resultData.ok){
                    // cancel(true) interrupts the worker. If the worker is sleeping, the
                    // InterruptedException skips its final what=0 message, so the button is reset
                    // here directly.
                    if (mFuture != null && !mFuture.isCancelled()){
                        mFuture.cancel(true);
                    }
                    senVerification.setText("获取验证码");
                    senVerification.setEnabled(true);
                    senVerification.setClickable(true);
                    picture_et.setText("");
                    verification.setText("");
                    picPath = resultData.data;
                    ImageLoader.getInstance().displayImage("http://app.example/" + resultData.data, img_code);
                }
            }
        });
    }

    /**
     * Empty captcha is reported before empty phone. The send button is made unclickable before the
     * call and clickable again on a refused reply or an error; a good reply starts the countdown,
     * which keeps it locked.
     */
    private void sendVerifyCode(){
        //开启验证码监听
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.RECEIVE_SMS) == PackageManager.PERMISSION_GRANTED){
            if(receiver == null){
                receiver = new SmsReceiver();
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(SMS_ACTION);
                intentFilter.setPriority(Integer.MAX_VALUE); //设置优先级，和BraocastReceiver中的intent-filter设置的优先级功能一样
                registerReceiver(receiver,intentFilter);
            }
        }

        String imageCode = picture_et.getText().toString();
        if (TextUtils.isEmpty(phone.getText().toString())||TextUtils.isEmpty(imageCode)){
            if (TextUtils.isEmpty(imageCode)){
                Snackbar.make(login,"请输入图形验证码",Snackbar.LENGTH_SHORT).show();
            }else {
                Snackbar.make(login,getString(R.string.null_phone),Snackbar.LENGTH_SHORT).show();
            }
            return;
        }


        senVerification.setClickable(false);
        RetrofitUtils.getInstance(this);
        RetrofitUtils.api.obtainCode(phone.getText().toString(),imageCode,picPath)
                .compose(compose())
                .subscribe(new BaseObserver<CheckVersion>(context,true) {
            @Override
            public void onHandlerSuccess(ResultData<CheckVersion> resultData) {
                Snackbar.make(login,resultData.msg,Snackbar.LENGTH_SHORT).show();
                if (resultData.ok){
                    countdown();
                }else {
                    // Loading a new captcha also clears both code fields.
                    getPicCode();
                    senVerification.setClickable(true);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                senVerification.setClickable(true);
            }
        });
    }

    /**
     * Needs READ_PHONE_STATE to read the device ID, then opens the SDK's auth screen. Only
     * onSuccess acts, passing the result to tiyilogin; onCustomDeal and onFail do nothing here.
     */
    @NeedsPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    public void tyLogin() {
        if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED){
            Snackbar.make(login,"请打开手机识别码权限！",Snackbar.LENGTH_SHORT).show();
        }else {
            //        获取唯一识别码
            TelephonyManager TelephonyMgr = (TelephonyManager)getSystemService(Service.TELEPHONY_SERVICE);
            // getDeviceId needs READ_PHONE_STATE, which is why that permission is checked first.
            szImei = TelephonyMgr.getDeviceId();

            CtAuth ctAuth = CtAuth.getInstance();
            mAuthResultListener = new AuthResultListener() {
                @Override
                public void onCustomDeal() {
                }

                @Override
                public void onSuccess(AuthResultModel authResultModel) {
                    tiyilogin(authResultModel);
                }

                @Override
                public void onFail(AuthResultModel authResultModel) {
                }
            };
            ctAuth.openAuthActivity(context, mAuthResultListener);
        }
    }
    /**
     * Device ID read by login or tyLogin and sent with every login request.
     */
    private String szImei;
    /**
     * Sends the SDK access token, its timestamp turned to text and the device ID. On ok the user
     * goes through saveInfor, like the form login.
     */
    private void tiyilogin(AuthResultModel authResultModel) {
        RetrofitUtils.getInstance(context);
        RetrofitUtils.api.tiyiLogin(authResultModel.accessToken, authResultModel.timeStamp+"",szImei)
                .compose(compose())
                .subscribe(new BaseObserver<UserInfoEntity>(context,true) {
            @Override
            public void onHandlerSuccess(ResultData<UserInfoEntity> resultData) {
                if (resultData.ok){
                    saveInfor(resultData.data);
                }
            }
        });
    }

    /**
     * Shown when storage permission was denied before. The dialog's buttons resume or abandon the
     * pending login.
     */
    @OnShowRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    @SuppressLint("NoCorrespondingNeedsPermission")
    void showWriteExternal(final PermissionRequest request){
        show(request,"应用将要申请存储权限");
    }

    @OnShowRationale({Manifest.permission.RECEIVE_SMS,Manifest.permission.READ_PHONE_STATE,Manifest.permission.ACCESS_FINE_LOCATION})
    @SuppressLint("NoCorrespondingNeedsPermission")
    void showSmsRationale(final PermissionRequest request){
        show(request,"应用将要申请读取手机短信权限");
    }

    /**
     * Denial is accepted silently. sendVerifyCode, login and tyLogin each recheck the SMS or
     * phone-state permission they use.
     */
    @OnPermissionDenied({Manifest.permission.RECEIVE_SMS,Manifest.permission.READ_PHONE_STATE,Manifest.permission.ACCESS_FINE_LOCATION})
    void showSmsDenied(){
    }

    @OnPermissionDenied(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    void showWriteDenied(){
        showPermissDenied("拒绝存储部分功能将无效");
    }

    void showPermissDenied(String message) {
        Snackbar.make(senVerification, message, Snackbar.LENGTH_SHORT).show();
    }

    /**
     * Forwarding to the dispatcher is what runs login, tyLogin or myRegister after the system
     * dialog closes. Without it a granted request would not continue.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LoginActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * After the phone-state check, all three fields must be filled. The phone number, SMS code,
     * device ID, captcha text and picPath are sent together. A refused reply fetches a new
     * captcha, which clears both code fields, and shows the server message.
     */
    @NeedsPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    public void login() {
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED){
            Snackbar.make(login,"请打开手机识别码权限！",Snackbar.LENGTH_SHORT).show();
        }else {
//        获取唯一识别码
            TelephonyManager TelephonyMgr = (TelephonyManager)getSystemService(Service.TELEPHONY_SERVICE);
            szImei = TelephonyMgr.getDeviceId();

            String _phone = phone.getText().toString();
            String code = verification.getText().toString();
            String imageCode = picture_et.getText().toString();
            if (TextUtils.isEmpty(_phone) || TextUtils.isEmpty(code)|| TextUtils.isEmpty(imageCode)){
                Snackbar.make(login,getString(R.string.null_phone_or_verification),Snackbar.LENGTH_SHORT).show();
                return;
            }

            RetrofitUtils.getInstance(this);
            RetrofitUtils.api.login(_phone, code, szImei,imageCode,picPath)
                    .compose(compose())
                    .subscribe(new BaseObserver<UserInfoEntity>(context,true) {
                @Override
                public void onHandlerSuccess(ResultData<UserInfoEntity> resultData) {
                    if (resultData.ok){
                        saveInfor(resultData.data);
                    }else {
                        getPicCode();
                        Snackbar.make(login,resultData.msg,Snackbar.LENGTH_SHORT).show();
                        login.setClickable(true);
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                    super.onError(throwable);
                    login.setClickable(true);
                }
            });
        }

    }

    /**
     * Prefixes the portrait with the fixed portrait base URL and stores the user locally. With no
     * homeId it opens CreateFamilyActivity. With a homeId, the first login opens
     * HomeReminderActivity and later ones open HomeActivity. Every branch finishes this screen.
     */
    private void saveInfor(UserInfoEntity user) {
        user.portrait = "http://app.example/wttp_portrait/" + user.portrait;
        UserDao.getInstance(context).add(user);
        if (user.homeId != null){
            //判断是否第一次登陆
            SharedPreferences sp = getSharedPreferences("home_reminder", Context.MODE_PRIVATE);
            // A missing key defaults to true, so it counts as the first login. The flag is then
            // cleared with apply, which writes asynchronously.
            boolean flag = sp.getBoolean("home_reminder",true);
            if (flag){
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean("home_reminder",false);
                editor.apply();
                startActivity(new Intent(context, HomeReminderActivity.class));
                finish();
            }else {
                Intent intent = new Intent(this,HomeActivity.class);
                startActivity(intent);
                finish();
            }
        }else {
            Intent intent = new Intent(this,CreateFamilyActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Seconds left: countdown resets it to 60 and the worker decrements it.
     */
    private int count = 60;
    /**
     * Used only as a Runnable handed to the executor and never started as a thread. Each pass
     * sleeps one second, posts count, then decrements it. From 60 it posts 60, 59 ... 0, which is
     * 61 messages over about 61 seconds, before the final what=0.
     */
    private Thread mCodeTaskThread = new Thread(new Runnable() {
        @Override
        public void run() {
            try {
                while (!Thread.currentThread().isInterrupted() && count >= 0){
                    Thread.sleep(1000);
                    Message message = Message.obtain();
                    message.what = 1;
                    message.arg1 = count;
                    handler.sendMessage(message);
                    count --;
                }
                handler.sendEmptyMessage(0);
            }catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    });

    /**
     * Shows 60 at once, because the worker's first message arrives only after a second. The pool
     * is built on first use from the settings at the end of the class.
     */
    private void countdown() {
        count = 60;
        senVerification.setText(String.valueOf(count));
        if (executorService == null){
            executorService = new ThreadPoolExecutor(NUMBER_OF_CORES,     // 初始池大小
                    NUMBER_OF_CORES * 2,
                    KEEP_ALIVE_TIME,
                    KEEP_ALIVE_TIME_UNIT,
                    taskQueue);
        }
        mFuture = (Future<String>) executorService.submit(mCodeTaskThread);
    }



    /**
     * System broadcast action for an incoming SMS, used both in the filter and in the receiver's
     * check.
     */
    public static String SMS_ACTION = "android.provider.Telephony.SMS_RECEIVED";
    /**
     * Reads each PDU from the broadcast's "pdus" extra. A message qualifies when it comes from one
     * of four fixed senders, its body is at least 23 characters long and it contains both expected
     * phrases. Its characters 17 to 22 are then copied into the verification field.
     */
    private class SmsReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            String action =  intent.getAction();
            if(SMS_ACTION.equals(action)){
                if(intent.getExtras()!= null){
                    Object[] pdus = (Object[]) intent.getExtras().get("pdus");
                    if(pdus!=null){
                        for(Object pdu:pdus){
                            SmsMessage sms = SmsMessage.createFromPdu((byte[]) pdu);
                            String smsPhone = sms.getOriginatingAddress();
                            String smsContent = sms.getMessageBody();
                            // The non-short-circuit | runs all four comparisons; the result is the
                            // same as with ||.
                            if(smsPhone.equals("02500000001")|smsPhone.equals("02500000002")|smsPhone.equals("02500000003")|smsPhone.equals("106500000004")){
                                try {
                                    // The length check keeps substring(17, 23) in range: a
                                    // 23-character body yields exactly its last six characters.
                                    if (smsContent.length()>=23 && smsContent.contains("本次登录")&& smsContent.contains("爱家在线")){
                                        String code = smsContent.substring(17,23);
                                        verification.setText(code);
                                    }
                                }catch (Exception e){
                                    Snackbar.make(login, "server error",Snackbar.LENGTH_SHORT).show();
                                }

                            }


                        }
                    }
                }
            }
        }
    }

    /**
     * Shared by both rationale methods and shown over the parent activity when there is one. It
     * can't be dismissed, so the user must either proceed to the system dialog or cancel, which
     * reaches the matching denial handler.
     */
    public void show(final PermissionRequest request,String msg){
        Activity activity = this;
        if (activity.getParent() != null){
            activity = activity.getParent();
        }
        new AlertDialog.Builder(activity)
                .setPositiveButton("下一步", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.proceed();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                request.cancel();
            }
        }).setCancelable(false).setMessage(msg).show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            finish();
            return true;
        }else{
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * shutdownNow interrupts the countdown worker so it stops posting to the handler.
     */
    @Override
    protected void onDestroy() {
        if (receiver!=null){
            unregisterReceiver(receiver);
        }
        if (executorService != null){
            executorService.shutdownNow();
        }
        if (unbinder != null){
            unbinder.unbind();
        }
        if (mAuthResultListener != null){
            mAuthResultListener = null;
        }

        super.onDestroy();
    }

    private AuthResultListener mAuthResultListener;



    /**
     * Pool settings for countdown: the core size is the processor count, the maximum is twice
     * that, extra idle threads live one second, and the queue is unbounded.
     */
    int NUMBER_OF_CORES =  Runtime.getRuntime().availableProcessors();
    // 线程执行完成之后最大存货时间
    int KEEP_ALIVE_TIME = 1;
    // 保持时间单位
    TimeUnit KEEP_ALIVE_TIME_UNIT = TimeUnit.SECONDS;
    // 线程池所使用的缓冲对列
    BlockingQueue<Runnable> taskQueue = new LinkedBlockingDeque<Runnable>();
}
