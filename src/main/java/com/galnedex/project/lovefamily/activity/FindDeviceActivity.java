/*
 * Shows the result of looking up a camera by serial number and lets the user add it, set up its
 * Wi-Fi, or ask for it to be shared. On creation it reads the stored user's camera token, and a
 * background thread probes the device and adds it through the camera SDK from
 * MyApplication.getOpenSDK(). The outcome goes to MessageHandler, which updates the status text
 * and buttons on the main thread. A verify-code failure opens an input dialog whose confirm button
 * retries the add on another thread; success there moves on to the Wi-Fi connecting screen. The
 * add button fetches device info through RequestHelp, and the field handler opens the success
 * screen from the returned JSON, while the share link sends the device id and phone through the
 * Retrofit API.
 */
package com.galnedex.project.lovefamily.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galnedex.project.lovefamily.R;
import com.galnedex.project.lovefamily.activity.application.MyApplication;
import com.galnedex.project.lovefamily.activity.base.BaseActivity;
import com.galnedex.project.lovefamily.data.UserDao;
import com.galnedex.project.lovefamily.data.entity.DeviceModel;
import com.galnedex.project.lovefamily.data.entity.ResultData;
import com.galnedex.project.lovefamily.data.entity.UserInfoEntity;
import com.galnedex.project.lovefamily.net.BaseObserver;
import com.galnedex.project.lovefamily.net.RequestHelp;
import com.galnedex.project.lovefamily.net.RetrofitUtils;
import com.galnedex.project.lovefamily.net.RxSchedulers;
import com.galnedex.project.lovefamily.utils.ActivityUtils;
import com.galnedex.project.lovefamily.utils.DESUtil;
import com.galnedex.project.lovefamily.widget.WaitDialog;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.openapi.bean.EZProbeDeviceInfo;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.LocalValidate;
import com.videogo.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FindDeviceActivity extends BaseActivity implements View.OnClickListener {
    private EZDeviceInfo deviceInfo;
    /**
     * Raw response of the last device-info request made by the add button; it is written on a
     * worker thread and also handed over in the message.
     */
    private String json;
    /**
     * Both come straight from the launching intent and are passed on as they are, so either is
     * null when its extra is absent.
     */
    private String deviceId, deviceDetailId;
    private RequestHelp requestHelp;
    /**
     * Camera access token of the stored user; it is set on the SDK before probing and sent with
     * the device-info request.
     */
    private String token;
    private TextView deviceState;
    // 设备类型
    private String mDeviceType;
    private Button mAddButton;
    private ImageView mDeviceIcon;
    private DeviceModel mDeviceModel;
    private ImageView back_findresult;
    private Button btnnext;
    private ImageView searchAnim;
    private TextView resultSerialNo;
    /**
     * Serial number from the launching intent; it is shown on screen, used for probe, add and the
     * device-info request, and put on the Wi-Fi and success intents.
     */
    private String serialNo1;
    /**
     * True from the moment the verify-code dialog is built until it is cancelled; confirm leaves
     * it set, so a repeated code failure takes the showDialog path in handleAddCameraFail.
     */
    private boolean mHasShowInputPswDialog = false;
    /**
     * Dialog id given to showDialog together with the tip bundle when a retried code is rejected
     * again.
     */
    private final int MODIFYPSD_FAIL_DIALOG_ID = 25;

    private static final String TAG = "123";
    /**
     * Key under which the failure tip text goes into the args bundle for showDialog.
     */
    private static final String BUNDE_DIALOG_TIP = "tip";

    /**
     * Keys of the extras this screen puts on the intents it starts; FROM_PAGE is set to 1 on the
     * way to the connecting screen.
     */
    public static final String SUPPORT_WIFI = "support_Wifi";
    public static final String SUPPORT_NET_WORK = "support_net_work";
    public static final String BUNDE_SERIANO = "SerialNo"; // 设备序列号
    public static final String BUNDE_VERYCODE = "very_code";// 设备验证码

    public static final String FROM_PAGE = "from_page";

    /**
     * Codes in msg.what for MessageHandler: the query pair is sent by the probe thread and the add
     * pair by the retry thread, and each failure carries the SDK error code in arg1.
     */
    private static final int MSG_ADD_CAMERA_SUCCESS = 10;
    private static final int MSG_ADD_CAMERA_FAIL = 12;
    protected static final int MSG_QUERY_CAMERA_FAIL = 0;
    protected static final int MSG_QUERY_CAMERA_SUCCESS = 1;
    private static final int MSG_LOCAL_VALIDATE_SERIALNO_FAIL = 8;
    private static final int MSG_LOCAL_VALIDATE_CAMERA_PSW_FAIL = 9;
    private static final int SHOW_DIALOG_SET_WIFI = 16;

    /**
     * Written on the probe thread and read on the main thread; it stays null when the probe
     * throws, which keeps the add button hidden.
     */
    private EZProbeDeviceInfo mEZProbeDeviceInfo = null;
    private LocalValidate mLocalValidate = null;

    /**
     * Starts as the code from the intent, is set to null before the dialog opens and after a
     * rejected code, and holds the typed text after confirm.
     */
    private String mVerifyCode = null;
    /**
     * Created in initView, before initData starts the probe thread, so the messages that thread
     * sends find it non-null.
     */
    private MessageHandler mMsgHandler = null;
    private WaitDialog mWaitDlg = null;
    private String status;

    private UserInfoEntity userInfoEntity = null;
    private TextView share_device;
    private String userphone;
    /**
     * Holds a fixed marker string once the query reports that the user already added the device;
     * the share click compares against the same string to refuse sharing.
     */
    private String self_add;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_result);
//        获取用户信息
        userInfoEntity = UserDao.getInstance(context).query();
        // The token must be in place before initData, because the probe thread reads it.
        token = userInfoEntity.cameraToken;
        mLocalValidate = new LocalValidate();
        deviceInfo = new EZDeviceInfo();
        // initView runs first: initData writes to resultSerialNo, and the thread it starts reports
        // through mMsgHandler, which initView creates.
        initView();
        initData();
    }

    private void initView() {
        mWaitDlg = new WaitDialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        mMsgHandler = new MessageHandler();
        mAddButton = (Button) findViewById(R.id.mAddButton);
        btnnext = (Button) findViewById(R.id.btnNext);
        deviceState = (TextView) findViewById(R.id.deviceState);
        share_device = (TextView) findViewById(R.id.share_device);
        searchAnim = (ImageView) findViewById(R.id.searchAnim);
        resultSerialNo = (TextView) findViewById(R.id.serialNO);
        back_findresult = (ImageView) findViewById(R.id.back_findresult);
        mDeviceIcon = (ImageView) findViewById(R.id.deviceIcon);
        ((AnimationDrawable) searchAnim.getBackground()).start();
        back_findresult.setOnClickListener(this);
        mAddButton.setOnClickListener(this);
        btnnext.setOnClickListener(this);
        share_device.setOnClickListener(this);
    }

    private void initData() {
        requestHelp = new RequestHelp();
        Intent intent = getIntent();
        mDeviceType = intent.getStringExtra("type");
        serialNo1 = intent.getStringExtra("xuliehao");
        mVerifyCode = intent.getStringExtra("verifycode");
        // the device's ids from the access-code lookup (devicedetail/getDevice.do), which sharing
        // and the success screen's report send
        deviceId = intent.getStringExtra("deviceId");
        deviceDetailId = intent.getStringExtra("deviceDetailId");
        // The serial is shown at once, before the probe result arrives.
        resultSerialNo.setText(serialNo1);
        CatchDeviceInfo();
    }

    /**
     * 查询设备信息
     */
    private void CatchDeviceInfo() {
        // SDK calls block on the network, so they run on their own thread and reach the UI only
        // through sendMessage.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    //设置TOKEN
                    MyApplication.getOpenSDK().setAccessToken(token);
                    // Probe and add run in sequence: if the probe throws, addDevice is never
                    // tried, and errors from either call end in handleQueryCameraFail.
                    mEZProbeDeviceInfo = MyApplication.getOpenSDK().probeDeviceInfo(serialNo1);
                    //添加设备
                    MyApplication.getOpenSDK().addDevice(serialNo1, mVerifyCode);
                    // Sent only after both calls return without an exception.
                    sendMessage(MSG_QUERY_CAMERA_SUCCESS);
                    LogUtil.infoLog(TAG, "getCameraInfo success");
                } catch (BaseException e) {
                    // The SDK exception carries an ErrorInfo object whose errorCode becomes arg1
                    // of the failure message.
                    ErrorInfo errorInfo = (ErrorInfo) e.getObject();
                    LogUtil.debugLog(TAG, errorInfo.toString());
                    sendMessage(MSG_QUERY_CAMERA_FAIL, errorInfo.errorCode);
                    LogUtil.infoLog(TAG, "probeDeviceInfo fail :" + errorInfo);
                }
            }
        });
        thread.start();
    }

    /**
     * 发送消息
     *
     * @param msgCode 消息类型
     */
    private void sendMessage(int msgCode) {
        // The null check covers a call made before initView has created the handler;
        // Message.obtain takes a message from the shared pool.
        if (this.mMsgHandler != null) {
            Message msg = Message.obtain();
            msg.what = msgCode;
            this.mMsgHandler.sendMessage(msg);
        } else {
            LogUtil.errorLog(TAG, "sendMessage-> mMsgHandler object is null");
        }
    }


    /**
     * Same as above, but the SDK error code travels in arg1, where the two failure handlers read
     * it.
     */
    private void sendMessage(int msgCode, int errCode) {
        if (this.mMsgHandler != null) {
            Message msg = Message.obtain();
            msg.what = msgCode;
            msg.arg1 = errCode;
            this.mMsgHandler.sendMessage(msg);
        } else {
            LogUtil.errorLog(TAG, "sendMessage-> mMsgHandler object is null");
        }
    }

    /**
     * 处理添加摄像头成功
     */
    private void handleAddCameraSuccess() {
        Intent intent = new Intent(FindDeviceActivity.this, AutoWifiConnectingActivity.class);
        // The Wi-Fi connecting screen gets the serial and a FROM_PAGE of 1; the wait dialog is
        // closed before it starts.
        intent.putExtra(BUNDE_SERIANO, serialNo1);
        intent.putExtra(FROM_PAGE, 1);
        mWaitDlg.dismiss();
        FindDeviceActivity.this.startActivity(intent);
    }

    /**
     * 处理seek摄像头成功
     */
    private void handleQueryCameraSuccess() {
        // The add button appears only when the probe stored a result.
        if (mEZProbeDeviceInfo != null) {
            LogUtil.infoLog(TAG, "handleQueryCameraSuccess, msg:");
            mAddButton.setVisibility(View.VISIBLE);
            deviceState.setVisibility(View.GONE);
        }
    }

    /**
     * 添加摄像头失败
     */
    private void handleAddCameraFail(int errCode) {
        // The wait dialog opened by addQueryCameraAddVerifyCode is closed for every error code.
        mWaitDlg.dismiss();
        mWaitDlg.hide();
        switch (errCode) {
            //该设备不在线
            case 102003:
                Toast.makeText(this, R.string.camera_not_online, Toast.LENGTH_SHORT).show();
                break;
            case 102009:
                Toast.makeText(this, R.string.device_so_timeout, Toast.LENGTH_SHORT).show();
                break;
            // 验证码错误，重新输入
            case 105002:
                mVerifyCode = null;
                Bundle args = new Bundle();
                args.putString(BUNDE_DIALOG_TIP, getString(R.string.added_camera_verycode_fail_title_txt));
                if (!isFinishing() && mHasShowInputPswDialog) {
                    showDialog(MODIFYPSD_FAIL_DIALOG_ID, args);
                } else {
                    showInputCameraVerifyCodeDlg();
                }
                break;
            //该序列号不存在
            case 120002:
                Toast.makeText(this, R.string.query_camera_fail_not_exit, Toast.LENGTH_SHORT)
                        .show();
                break;
            case 120004:
                ActivityUtils.handleHardwareError(this, null);
                break;
            //添加摄像头失败，网络异常
            case 120006:
                Toast.makeText(this, R.string.add_camera_fail_network_exception,
                        Toast.LENGTH_SHORT).show();
                break;
            //验证码错误
            case 120010:
                // This code only logs and sets the code to an empty string, with no message to the
                // user; being non-null, it would still be put on the Wi-Fi intent by a later Next
                // tap.
                LogUtil.debugLog(TAG, "添加摄像头 失败 验证码错误 = " + errCode);
                mVerifyCode = "";
                break;
            case 150000:
                Toast.makeText(this, R.string.add_camera_fail_server_exception, Toast.LENGTH_SHORT)
                        .show();
                break;
            case 400902:
                ActivityUtils.handleSessionException(this);
                break;
            default:
                // Any code not listed gets the server-exception toast, and the code is logged.
                Toast.makeText(this, R.string.add_camera_fail_server_exception, Toast.LENGTH_SHORT)
                        .show();
                LogUtil.errorLog(TAG, "handleAddCameraFail->unkown error, errCode:" + errCode);
                break;
        }
    }

    /**
     * 弹出设备密码输入框
     */
    private void showInputCameraVerifyCodeDlg() {
        // The flag is set before the dialog exists, so a failure arriving while it is open sees it
        // as shown.
        mHasShowInputPswDialog = true;

        mVerifyCode = null;
        View passwordErrorLayout = LayoutInflater.from(this).inflate(R.layout.verifycode_layout,
                null);
        final EditText newPassword = (EditText) passwordErrorLayout.findViewById(R.id.new_password);
        // Masks the typed code like a password.
        newPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        newPassword.setFocusable(true);
        TextView txt = (TextView) passwordErrorLayout.findViewById(R.id.message1);
        txt.setText(R.string.realplay_verifycode_error_message0);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.camera_detail_verifycode_error_title);
        builder.setView(passwordErrorLayout);
        //取消
        builder.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mHasShowInputPswDialog = false;
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                mHasShowInputPswDialog = false;
            }
        });
        //确定
        builder.setNegativeButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                mVerifyCode = newPassword.getText().toString();
                if (verifyLegality(mVerifyCode)) {
                    addQueryCameraAddVerifyCode();
                } else {
                    mVerifyCode = null;
                }

            }
        });
        // The dialog is not created once the activity is finishing.
        if (!isFinishing()) {
            Dialog inputCameraVerifyCodeDialog = builder.create();
            // The window resizes for the soft keyboard, so the input field stays visible.
            inputCameraVerifyCodeDialog.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            inputCameraVerifyCodeDialog.show();
        }

    }

    private void addQueryCameraAddVerifyCode() {
        // Without a network only a toast is shown: no wait dialog and no retry.
        if (!ConnectionDetector.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.add_camera_fail_network_exception, Toast.LENGTH_SHORT)
                    .show();
        } else {

            mWaitDlg.show();

            // The retry repeats only addDevice with the typed code; success leads to
            // handleAddCameraSuccess and failure to handleAddCameraFail, both through
            // MessageHandler.
            new Thread() {
                public void run() {
                    try {
                        MyApplication.getOpenSDK().addDevice(serialNo1, mVerifyCode); //添加设备
                        sendMessage(MSG_ADD_CAMERA_SUCCESS);
                    } catch (BaseException e) {
                        ErrorInfo errorInfo = (ErrorInfo) e.getObject();
                        LogUtil.debugLog(TAG, errorInfo.toString());
                        sendMessage(MSG_ADD_CAMERA_FAIL, errorInfo.errorCode);
                        LogUtil.errorLog(TAG, "add camera fail");
                    }
                }
            }.start();
        }
    }

    /**
     * 校验输入内容合法性 Verify the legitimacy of the input content
     */
    private boolean verifyLegality(String verifyCodeString) {
        boolean result = true;
        // Only an empty string is rejected; the check also reopens the input dialog as a side
        // effect before returning false.
        if (verifyCodeString.equalsIgnoreCase("")) {
            result = false;
            showInputCameraVerifyCodeDlg();
        }
        return result;
    }

    /**
     * 处理查询摄像头失败 Handle the failure of queryring camera
     */
    private void handleQueryCameraFail(int errCode) {
        // Some codes lead to showWifiConfig, others only change the status text; showErrorPage
        // adds the numeric code just for 120004 and unknown codes.
        switch (errCode) {
            case 102003:
                //该设备不在线
                showWifiConfig();
                break;
            case 102020:
            case 102030:
                //设备不支持
                deviceState.setText(R.string.seek_camera_fail_device_not_support_shipin7);
                break;
            case 120002:
            case 120023:
                showWifiConfig();
                break;
            case 120004:
                showErrorPage(R.string.check_feature_code_fail, errCode);
                break;
            // 验证码错误，重新输入
            case 105002:
                showInputCameraVerifyCodeDlg();
                break;
            case 120006:
                deviceState.setText(R.string.query_camera_fail_network_exception);
                break;
            // This code and 120029 set the same text and marker, which later stops the share
            // click.
            case 120020:
                //设备已在线，已被自己添加
                deviceState.setText("设备已在线，已被自己添加");
                self_add = "设备已经被自己添加";
                break;
            case 120022:
                //设备已被其他用户添加
                deviceState.setText("设备已被其他用户添加");
                // The add button is hidden for this case only; the other text-only cases leave it
                // as it was.
                mAddButton.setVisibility(View.GONE);
                break;
            case 120024:
                deviceState.setText(R.string.query_camera_fail_repeat_error);
                break;
            case 120029:
                //设备已在线，已被自己添加
                deviceState.setText("设备已在线，已被自己添加");
                self_add = "设备已经被自己添加";
                break;
            case 150000:
                //服务器出错
                showErrorPage(R.string.query_camera_fail_server_exception, 0);
                break;
            case 400002:
                //网络不稳定或服务出现异常
                showErrorPage(R.string.query_camera_fail_network_exception_or_server_exception, 0);
                break;
            case 400902:
                ActivityUtils.handleSessionException(this);
                break;
            default:
                showErrorPage(R.string.query_camera_fail, errCode);
                LogUtil.errorLog(TAG, "handleQueryCameraFail-> unkown error, errCode:" + errCode);
                break;
        }
    }

    /**
     * 处理设备需要联网
     */
    private void showWifiConfig() {
        // Swaps the add button for Next, which leads to Wi-Fi set-up, and turns the status text
        // yellow.
        mAddButton.setVisibility(View.GONE);
        btnnext.setVisibility(View.VISIBLE);
        deviceState.setTextColor(this.getResources().getColor(R.color.scan_yellow));
        deviceState.setText(R.string.scan_network_unavailible);
    }

    /**
     * 处理设备密码错误
     */
    private void handleLocalValidateCameraPswFail(int errCode) {
        // 410029 gets the empty-password toast; any other code gets the wrong-password toast and
        // is logged.
        switch (errCode) {
            case 410029:
                Toast.makeText(this, "设备密码不能为空", Toast.LENGTH_SHORT)
                        .show();
                break;
            default:
                Toast.makeText(this, "设备密码错误", Toast.LENGTH_SHORT)
                        .show();
                LogUtil.errorLog(TAG, "handleLocalValidateCameraPswFail-> unkown error, errCode:"
                        + errCode);
                break;
        }
    }

    /**
     * Example: showErrorPage(R.string.query_camera_fail, 123) shows the string followed by ",123";
     * a code of 0 or less leaves the string alone, and an id of 0 or less keeps the old text.
     */
    private void showErrorPage(int errorMsgId, int errCode) {
        if (errorMsgId > 0) {
            deviceState.setText(errorMsgId);
        }
        if (errCode > 0) {
            deviceState.append("," + errCode);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnNext://当设备无Wi-Fi时，需要添加Wi-Fi
                Intent intent = new Intent(FindDeviceActivity.this, AutoWifiPrepareStepOneActivity.class);
                intent.putExtra(BUNDE_SERIANO, serialNo1);
                // The code is added only when it is non-null, so after a rejected code the next
                // screen gets no verify code.
                if (mVerifyCode != null) {
                    intent.putExtra(BUNDE_VERYCODE, mVerifyCode);
                }
                // The success screen that the Wi-Fi set-up ends on reports the camera by these.
                intent.putExtra("deviceId", deviceId);
                intent.putExtra("deviceDetailId", deviceDetailId);
                intent.putExtra(SUPPORT_WIFI, true);
                intent.putExtra(SUPPORT_NET_WORK, true);
                // The device type is always sent as an empty string here; the "type" extra read in
                // initData is not forwarded.
                intent.putExtra("device_type", "");
                startActivity(intent);
                break;
            case R.id.back_findresult:
                finish();
                break;
            //绑定添加设备
            case R.id.mAddButton:
                // The device-info request blocks, so it runs on its own thread and passes the raw
                // response to the field handler with what 3.
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        json = requestHelp.Catchdeviceinfo(token, serialNo1);
                        Message message = Message.obtain();
                        message.obj = json;
                        message.what = 3;
                        handler.sendMessage(message);
                    }
                });
                thread.start();
                break;
            case R.id.share_device:
                // The phone is read at click time from the user loaded in onCreate.
                userphone = userInfoEntity.phone;
                // If the query said the device is already the user's own, sharing is refused with
                // a toast and no request is sent.
                if ("设备已经被自己添加".equals(self_add)) {
                    Toast.makeText(this, "设备已被自己添加", Toast.LENGTH_SHORT).show();
                } else {
                    // The device id and phone go into a map that DESUtil.getItems encodes; the
                    // request also carries DESUtil.stimestamp and the user's API token.
                    Map<String, String> map = new HashMap<>();
                    map.put("did", deviceId);
                    map.put("phone", userphone);
                    // getInstance is called with the context before the static RetrofitUtils.api
                    // field is used.
                    RetrofitUtils.getInstance(context);
                    RetrofitUtils.api.getCustomerInfo(DESUtil.getItems(map), DESUtil.stimestamp, userInfoEntity.token)
                            .compose(RxSchedulers.<ResultData<UserInfoEntity>>compose())
                            .subscribe(new BaseObserver<UserInfoEntity>(context, true) {
                                @Override
                                public void onHandlerSuccess(ResultData<UserInfoEntity> resultData) {
                                    // On success the server's msg text is shown in a snackbar
                                    // anchored on the share link.
                                    Snackbar.make(share_device, resultData.msg, Snackbar.LENGTH_SHORT).show();
                                }
                            });
                }
                break;
        }
    }

    /**
     * Created as a field while the activity is built on the main thread, so its messages run on
     * that thread and may touch views and start activities.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 3:
                    // The response is first parsed as a JSON object whose "data" field is itself
                    // parsed as a second object.
                    String responseJson = msg.obj.toString();
                    try {
                        JSONObject jsonObject = new JSONObject(responseJson);
                        // "data" holds a nested JSON object. If "data" is missing, optString gives
                        // "", the next parse throws, and a toast tells that the add failed.
                        String data = jsonObject.optString("data");
                        JSONObject jsObject = new JSONObject(data);
                        String deviceName = jsObject.optString("deviceName");
                        String deviceSerial = jsObject.optString("deviceSerial");
                        // The success screen gets the device name and serial from the response,
                        // plus the ids from the launching intent.
                        Intent intent = new Intent(FindDeviceActivity.this, AddSucessActivity.class);
                        intent.putExtra("deviceId", deviceId);
                        intent.putExtra("deviceName", deviceName);
                        intent.putExtra("deviceSerial", deviceSerial);
                        intent.putExtra("deviceDetailId", deviceDetailId);
                        FindDeviceActivity.this.startActivity(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Any parse failure ends here with the server-exception toast; no screen
                        // is opened.
                        Toast.makeText(FindDeviceActivity.this, R.string.add_camera_fail_server_exception, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 4:
                    String result = msg.obj.toString();
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // "ok" is compared as a string, so only the text "true" counts as success;
                        // otherwise the server's "msg" is shown.
                        String ok = jsonObject.optString("ok");
                        if (ok.equals("true")) {
                            Toast.makeText(FindDeviceActivity.this, "已通知对方分享该设备", Toast.LENGTH_SHORT).show();
                        } else {
                            String errorMsg = jsonObject.optString("msg");
                            Toast.makeText(FindDeviceActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        // A parse failure here is only printed, with no message to the user.
                        e.printStackTrace();
                    }
            }
        }
    };

    /**
     * 消息通知Handler类
     *
     */
    class MessageHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            // Dispatches SDK outcomes on the main thread; the failure cases read the error code
            // from arg1, and unknown codes are ignored.
            switch (msg.what) {
                //添加摄像头成功 Add camera success
                case MSG_ADD_CAMERA_SUCCESS:
                    handleAddCameraSuccess();
                    break;
                // 成功获取得到摄像头信息 Caught the device info successfully
                case MSG_QUERY_CAMERA_SUCCESS:
                    // After a successful probe and add, a broadcast with the action
                    // "com.update.family.member" and flag "sucess" goes out before the screen
                    // updates.
                    Intent intent = new Intent();
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.setAction("com.update.family.member");
                    intent.putExtra("flag", "sucess");
                    sendBroadcast(intent);
                    handleQueryCameraSuccess();
                    break;

                // 添加摄像头失败 Added camera failed
                case MSG_ADD_CAMERA_FAIL:
                    handleAddCameraFail(msg.arg1);
                    break;
                // 查询摄像头失败 Query camera failed
                case MSG_QUERY_CAMERA_FAIL:
                    handleQueryCameraFail(msg.arg1);
                    break;
                // 设备密码验证错误
                case MSG_LOCAL_VALIDATE_CAMERA_PSW_FAIL:
                    handleLocalValidateCameraPswFail(msg.arg1);
                    break;
                default:
                    break;
            }

        }
    }
}
