/*
 * Lets the user type or scan a code, looks the camera up on the app's server, registers it with
 * the camera SDK, and then moves on to a success, Wi-Fi set-up or login screen. Every tap on the
 * next-step button goes through onClick, where the press flag decides between starting a lookup
 * and acting on the last one's result. Server replies arrive through Rx observers. SDK and
 * RequestHelp calls run on plain threads that post their results to one of two Handlers created
 * with the activity. The lookup fills serialNo1, mVerifyCode, deviceId and deviceDetailId, and the
 * later steps read them from there.
 */
package com.galnedex.project.lovefamily.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galnedex.project.lovefamily.R;
import com.galnedex.project.lovefamily.activity.application.MyApplication;
import com.galnedex.project.lovefamily.activity.base.BaseActivity;
import com.galnedex.project.lovefamily.data.UserDao;
import com.galnedex.project.lovefamily.data.entity.FindDeviceBean;
import com.galnedex.project.lovefamily.data.entity.ResultData;
import com.galnedex.project.lovefamily.data.entity.UserInfoEntity;
import com.galnedex.project.lovefamily.net.BaseObserver;
import com.galnedex.project.lovefamily.net.RequestHelp;
import com.galnedex.project.lovefamily.net.RetrofitUtils;
import com.galnedex.project.lovefamily.net.RxSchedulers;
import com.galnedex.project.lovefamily.utils.ActivityUtils;
import com.galnedex.project.lovefamily.utils.DESUtil;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZProbeDeviceInfo;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.LogUtil;
import com.xys.libzxing.zxing.activity.CaptureActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddDeviceActivity extends BaseActivity implements View.OnClickListener {
    private ImageView add_scan, back_device;
    private Button nextstep;
    private static final String TAG = "123";
    private RequestHelp requestHelp;
    /**
     * Public extra keys: the serial number and verify code go to AutoWifiNetConfigActivity under
     * these, and the serial number also goes to AutoWifiConnectingActivity.
     */
    public static final String BUNDE_SERIANO = "SerialNo";
    public static final String BUNDE_VERYCODE = "very_code";
    private EditText xuliehao, devicenickName;
    private String json, token, deviceName1, deviceSerial1, serialNo1, deviceId;
    /**
     * These are the what codes for mMsgHandler: CatchDeviceInfo and addQueryCameraAddVerifyCode
     * post them, MessageHandler routes each one to its handle method, and an SDK error code
     * travels in arg1.
     */
    protected static final int MSG_QUERY_CAMERA_FAIL = 0;
    protected static final int MSG_QUERY_CAMERA_SUCCESS = 1;
    private static final int MSG_ADD_CAMERA_SUCCESS = 10;
    private static final int MSG_ADD_CAMERA_FAIL = 12;
    private static final int MSG_LOCAL_VALIDATE_CAMERA_PSW_FAIL = 9;
    /**
     * Bundle key for the tip text passed with the MODIFYPSD_FAIL_DIALOG_ID dialog when a
     * re-entered verify code is rejected.
     */
    private static final String BUNDE_DIALOG_TIP = "tip";

    /**
     * Filled from the server lookup in onClick and forwarded in the intents to AddSucessActivity
     * and AutoWifiNetConfigActivity.
     */
    private String deviceDetailId;
    /**
     * Holds the verify code from the lookup; handleAddCameraFail and the verify code dialog clear
     * it or replace it with what the user types before addDevice is tried again.
     */
    private String mVerifyCode;
    /**
     * Set when the verify code dialog is shown and cleared only by its cancel button or by
     * cancelling the dialog; while it is true, a 105002 add failure shows the
     * MODIFYPSD_FAIL_DIALOG_ID dialog instead of a new input dialog.
     */
    private boolean mHasShowInputPswDialog = false;
    private final int MODIFYPSD_FAIL_DIALOG_ID = 25;
    /**
     * Set by the probe in CatchDeviceInfo; handleQueryCameraSuccess only fetches device details
     * when this is non-null.
     */
    private EZProbeDeviceInfo mEZProbeDeviceInfo = null;
    private MessageHandler mMsgHandler = null;
    InputMethodManager manager;
    private RelativeLayout queryinfo;
    /**
     * Gate for the next-step button: false means the next tap starts a new lookup; true means a
     * lookup is running or its outcome is waiting, so the tap either opens the Wi-Fi set-up or
     * fetches device details again.
     */
    private Boolean press = false;
    private TextView deviceState;
    private String userphone;
    /**
     * Loaded once in initData; the share and lookup requests take the customer id, order message,
     * phone and API token from it, while the camera token is read fresh on each lookup.
     */
    UserInfoEntity userInfoEntity = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.devicebindings);
        initView();
        initData();
    }

    private void initView() {
        // mMsgHandler and requestHelp are created here, before any click can start a thread that
        // posts to them.
        mMsgHandler = new MessageHandler();
        requestHelp = new RequestHelp();
        queryinfo = findViewById(R.id.queryinfo);
        deviceState = findViewById(R.id.deviceState);
        add_scan = findViewById(R.id.add_scan);
        back_device = findViewById(R.id.back_device);
        nextstep = findViewById(R.id.nextstep);
        xuliehao = findViewById(R.id.xuliehao);
        devicenickName = findViewById(R.id.devicenickName);
    }

    private void initData() {
        add_scan.setOnClickListener(this);
        back_device.setOnClickListener(this);
        nextstep.setOnClickListener(this);
        // Must run before any click, since both the share branch and the next-step branch
        // dereference userInfoEntity.
        userInfoEntity= UserDao.getInstance(context).query();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //扫描二维码
            case R.id.add_scan:
                Intent scanIntent = new Intent(AddDeviceActivity.this, CaptureActivity.class);
                // 1002 is the request code that onActivityResult matches to take the scanned text.
                startActivityForResult(scanIntent, 1002);
                break;
            //分享设备
            case R.id.share_device:
                userphone = userInfoEntity.phone;
                // The share request is skipped when the status text says the device was added by
                // the user; otherwise did and phone go to getCustomerInfo, and the server's msg is
                // shown in a Snackbar.
                if (deviceState.getText().toString().equals("设备已经被自己添加")) {
                    Toast.makeText(AddDeviceActivity.this, "设备已被自己添加", Toast.LENGTH_SHORT).show();
                } else {
                    Map<String, String> params = new HashMap<>();
                    params.put("did", deviceId);
                    params.put("phone", userphone);
                    RetrofitUtils.getInstance(context).api.getCustomerInfo(DESUtil.getItems(params),
                            DESUtil.stimestamp, userInfoEntity.token)
                            .compose(RxSchedulers.compose())
                            .subscribe(new BaseObserver<UserInfoEntity>(context, true) {
                                @Override
                                public void onHandlerSuccess(ResultData<UserInfoEntity> resultData) {
                                    Snackbar.make(devicenickName, resultData.msg, Snackbar.LENGTH_SHORT).show();
                                }
                            });
                }
                break;

            case R.id.back_device:
                finish();
                break;
            //下一步
            case R.id.nextstep:
                // An empty code field stops here with a prompt and leaves press unchanged.
                if (TextUtils.isEmpty(xuliehao.getText().toString())) {
                    Snackbar.make(nextstep, "请输入接入码!!!", Snackbar.LENGTH_SHORT).show();
                } else if (press == false) {
                    // Set before the request goes out, so later taps take the other branch instead
                    // of starting a second lookup.
                    press = true;
                    manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    manager.hideSoftInputFromWindow(view.getWindowToken(), 0);

                    // The camera token is read from the stored user on every tap; without one the
                    // user is sent to DeviceLoginActivity, and press is reset so the tap can be
                    // repeated after login.
                    token = UserDao.getInstance(context).query().cameraToken;
                    if (token != null && !token.equals("")) {
                        // The SDK needs this token set before CatchDeviceInfo probes and adds the
                        // device.
                        MyApplication.getOpenSDK().setAccessToken(token);
                        String importGuid = xuliehao.getText().toString().trim();
                        Map<String, String> params = new HashMap<>();
                        params.put("importGuid", importGuid);
                        params.put("cid", userInfoEntity.customerId);
                        params.put("ordermsg", userInfoEntity.orderMsg);
                        // The server maps the entered code to the device's serial, verify code and
                        // ids; on success these are stored in fields and CatchDeviceInfo registers
                        // the camera with the SDK, and on failure the server's msg becomes the
                        // status text and press is reset.
                        RetrofitUtils.getInstance(context).api.getDevice(DESUtil.getItems(params),
                                DESUtil.stimestamp, userInfoEntity.token)
                                .compose(compose())
                                .subscribe(new BaseObserver<FindDeviceBean.DataBean>(context, true) {
                                    @Override
                                    public void onHandlerSuccess(ResultData<FindDeviceBean.DataBean> resultData) {
                                        if (resultData.ok) {
                                            deviceDetailId = resultData.data.getDeviceDetailId();
                                            nextstep.setVisibility(View.VISIBLE);
                                            serialNo1 = resultData.data.getSerialNo();
                                            mVerifyCode = resultData.data.getVerifycode();
                                            deviceId = resultData.data.getDeviceId();
                                            CatchDeviceInfo(resultData.data.getSerialNo(), resultData.data.getVerifycode());
                                        } else {
                                            deviceState.setText(resultData.msg);
                                            press = false;
                                        }

                                    }
                                });
                    } else {
                        Intent loginIntent = new Intent(AddDeviceActivity.this, DeviceLoginActivity.class);
                        loginIntent.putExtra("type", "addevice");
                        startActivity(loginIntent);
                        press = false;
                    }
                } else {
                    // The button only reads the compared literal after showWifiConfig has changed
                    // its text, so only then does the tap open the Wi-Fi set-up with the looked-up
                    // serial, verify code and names.
                    if (nextstep.getText().toString().equals("连接网络")) {
                        Intent intent = new Intent(AddDeviceActivity.this,
                                AutoWifiNetConfigActivity.class);
                        intent.putExtra(BUNDE_SERIANO, serialNo1);
                        // The verify code extra is left out when a failed add has cleared it to
                        // null.
                        if (mVerifyCode != null) {
                            intent.putExtra(BUNDE_VERYCODE, mVerifyCode);
                        }
                        // Carries the entered code as typed, untrimmed, unlike the importGuid sent
                        // to the server.
                        intent.putExtra("xuliehao", xuliehao.getText().toString());
                        // The success screen that the Wi-Fi set-up ends on reports the camera by these.
                        intent.putExtra("deviceId", deviceId);
                        intent.putExtra("deviceDetailId", deviceDetailId);
                        intent.putExtra("deviceName", devicenickName.getText().toString());
                        intent.putExtra("support_Wifi", true);
                        intent.putExtra("support_net_work", true);
                        intent.putExtra("device_type", "");
                        startActivity(intent);
                    } else {
                        // Otherwise press is reset and the device details are fetched again
                        // directly, with the reply handled as message 3.
                        press = false;
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                json = requestHelp
                                        .Catchdeviceinfo(token, serialNo1);
                                Message message = Message.obtain();
                                message.obj = json;
                                message.what = 3;
                                handler.sendMessage(message);
                            }
                        }).start();
                    }
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a scan started with request code 1002 and returned with RESULT_OK fills the code
        // field from the result extra; a cancelled scan leaves the field as it was.
        if (requestCode == 1002 && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            String scanResult = bundle.getString("result");

            xuliehao.setText(scanResult);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Runs the SDK calls on a new thread and reports through mMsgHandler. The probe uses the
     * serialNo1 field, while addDevice uses the serial and verify code arguments; both hold the
     * lookup's values when called from onClick. If either call throws BaseException, its ErrorInfo
     * code goes in arg1 of MSG_QUERY_CAMERA_FAIL, and a failed probe means addDevice is never
     * reached.
     */
    private void CatchDeviceInfo(final String serialNo, final String verifyCode) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    MyApplication.getOpenSDK().setAccessToken(token);
                    mEZProbeDeviceInfo = MyApplication.getOpenSDK().probeDeviceInfo(serialNo1);
                    MyApplication.getOpenSDK().addDevice(serialNo, verifyCode);
                    sendMessage(MSG_QUERY_CAMERA_SUCCESS);

                    LogUtil.infoLog(TAG, "getCameraInfo success");


                } catch (BaseException e) {
                    ErrorInfo errorInfo = (ErrorInfo) e.getObject();
                    LogUtil.debugLog(TAG, errorInfo.toString());
                    sendMessage(MSG_QUERY_CAMERA_FAIL, errorInfo.errorCode);
                    LogUtil.infoLog(TAG, "probeDeviceInfo fail :" + errorInfo);

                }
            }
        }).start();
    }


    private void sendMessage(int msgCode) {
        // Logs instead of posting when mMsgHandler is null.
        if (null != mMsgHandler) {
            Message msg = Message.obtain();
            msg.what = msgCode;
            mMsgHandler.sendMessage(msg);
        } else {
            LogUtil.errorLog(TAG, "sendMessage-> mMsgHandler object is null");
        }
    }

    /**
     * Same as sendMessage(int), but carries the SDK error code in arg1 for the fail handlers.
     */
    private void sendMessage(int msgCode, int errorCode) {
        if (null != mMsgHandler) {
            Message msg = Message.obtain();
            msg.what = msgCode;
            msg.arg1 = errorCode;
            mMsgHandler.sendMessage(msg);
        } else {
            LogUtil.errorLog(TAG, "sendMessage-> mMsgHandler object is null");
        }
    }

    /**
     * Reached after the user re-enters a verify code and the retried addDevice succeeds; the
     * serial and from_page 1 are passed to AutoWifiConnectingActivity.
     */
    private void handleAddCameraSuccess() {
        Intent intent = new Intent(this, AutoWifiConnectingActivity.class);
        intent.putExtra(AddDeviceActivity.BUNDE_SERIANO, serialNo1);
        intent.putExtra("from_page", 1);
        startActivity(intent);
    }

    /**
     * After a successful probe and add, RequestHelp fetches the device details on a new thread and
     * posts the JSON reply as what 3 to handler; without probe info nothing happens.
     */
    private void handleQueryCameraSuccess() {
        if (mEZProbeDeviceInfo != null) {
            LogUtil.infoLog(TAG, "handleQueryCameraSuccess, msg:");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    json = requestHelp
                            .Catchdeviceinfo(token, serialNo1);
                    Message message = Message.obtain();
                    message.obj = json;
                    message.what = 3;
                    handler.sendMessage(message);
                }
            }).start();
        }
    }

    /**
     * Handles failures of the retried addDevice from addQueryCameraAddVerifyCode; each listed SDK
     * code gets its own toast or helper call, and unknown codes fall to a generic toast and a log
     * line.
     */
    private void handleAddCameraFail(int errCode) {
        switch (errCode) {
            case 120004:
                ActivityUtils.handleHardwareError(this, null);
                break;
            case 400902:
                ActivityUtils.handleSessionException(this);
                break;
            case 150000:
                Toast.makeText(this, R.string.add_camera_fail_server_exception,
                        Toast.LENGTH_SHORT).show();
                break;
            case 120006:
                Toast.makeText(this, R.string.add_camera_fail_network_exception,
                        Toast.LENGTH_SHORT).show();
                break;
            case 120002:
                Toast.makeText(this, R.string.query_camera_fail_not_exit,
                        Toast.LENGTH_SHORT).show();
                break;
            // 添加或查询设备时，校验码不合法
            case 105002:
                // The rejected code is dropped; if the input dialog was shown and not cancelled,
                // the MODIFYPSD_FAIL_DIALOG_ID dialog opens with the tip bundle, otherwise a fresh
                // input dialog opens.
                mVerifyCode = null;
                Bundle bundle = new Bundle();
                bundle.putString(BUNDE_DIALOG_TIP,
                        getString(R.string.added_camera_verycode_fail_title_txt));
                if (!isFinishing() && mHasShowInputPswDialog) {
                    showDialog(MODIFYPSD_FAIL_DIALOG_ID, bundle);
                } else {
                    showInputCameraVerifyCodeDlg();
                }
                break;

            case 102003:
                Toast.makeText(this, R.string.camera_not_online,
                        Toast.LENGTH_SHORT).show();
                break;
            case 102009:
                Toast.makeText(this, R.string.device_so_timeout,
                        Toast.LENGTH_SHORT).show();
                break;
            case 120010:
                LogUtil.debugLog(TAG, "添加摄像头 失败 验证码错误 = " + errCode);
                // Unlike 105002, this stores an empty code rather than null and only logs.
                mVerifyCode = "";
                break;
            // 未知问题
            default:
                Toast.makeText(this, R.string.add_camera_fail_server_exception,
                        Toast.LENGTH_SHORT).show();
                LogUtil.errorLog(TAG, "handleAddCameraFail->unkown error, errCode:" + errCode);
                break;
        }

    }

    /**
     * Opens the dialog that asks for the camera's verify code. The positive button carries the
     * cancel label and only clears mHasShowInputPswDialog; the negative button carries the confirm
     * label and checks and submits the typed code. mVerifyCode is cleared first, so a stale code
     * does not survive a cancel.
     */
    private void showInputCameraVerifyCodeDlg() {
        mHasShowInputPswDialog = true;
        mVerifyCode = null;
        final View passwordErrorLayout = LayoutInflater.from(this).inflate(
                R.layout.verifycode_layout, null);
        final EditText newPassword = (EditText) passwordErrorLayout
                .findViewById(R.id.new_password);
        // Masks the typed code like a password.
        newPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        newPassword.setFocusable(true);

        TextView serial = (TextView) passwordErrorLayout
                .findViewById(R.id.message1);
        serial.setText(R.string.realplay_verifycode_error_message0);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.camera_detail_verifycode_error_title);
        builder.setView(passwordErrorLayout);
        builder.setPositiveButton(R.string.cancel,
                new DialogInterface.OnClickListener() {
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
        builder.setNegativeButton(R.string.confirm,
                new DialogInterface.OnClickListener() {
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
        if (!isFinishing()) {
            final Dialog dialog = builder.create();

            // ADJUST_RESIZE lets the dialog window resize when the keyboard opens, so the input
            // field stays visible.
            dialog.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            dialog.show();
        }


    }

    /**
     * Retries addDevice with serialNo1 and the code the user typed; with no network it only shows
     * a toast, otherwise the result reaches mMsgHandler as MSG_ADD_CAMERA_SUCCESS or
     * MSG_ADD_CAMERA_FAIL.
     */
    private void addQueryCameraAddVerifyCode() {
        if (!ConnectionDetector.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.add_camera_fail_network_exception,
                    Toast.LENGTH_SHORT).show();
        } else {
            Thread thread = new Thread() {
                @Override
                public void run() {
                    try {
                        MyApplication.getOpenSDK().addDevice(serialNo1, mVerifyCode);
                        sendMessage(MSG_ADD_CAMERA_SUCCESS);
                    } catch (BaseException e) {
                        ErrorInfo errorInfo = (ErrorInfo) e.getObject();
                        LogUtil.debugLog(TAG, errorInfo.toString());
                        sendMessage(MSG_ADD_CAMERA_FAIL, errorInfo.errorCode);
                        LogUtil.errorLog(TAG, "add camera fail");

                    }
                }
            };
            thread.start();
        }
    }

    /**
     * 验证码校验
     *
     * @param verifyCodeString 验证码
     * @return true： 合法； false: 非法
     */
    private boolean verifyLegality(String verifyCodeString) {
        boolean ret = true;

        // An empty string reopens the input dialog as a side effect; any other text, including
        // spaces alone since nothing is trimmed, counts as valid.
        if (verifyCodeString.equalsIgnoreCase("")) {
            showInputCameraVerifyCodeDlg();
            ret = false;
        } else {
            ret = true;
        }
        return ret;
    }


    /**
     * Handles a failed probe or add from CatchDeviceInfo by SDK error code: some codes write to
     * the status text, 120020 and 120029 open the success screen and finish, and 120002, 120023
     * and 102003 switch the button to the Wi-Fi step.
     */
    private void handleQueryCameraFail(int errCode) {
        // The lookup ends here, so the next tap looks up the code again; only showWifiConfig
        // leaves it to the Wi-Fi set-up.
        press = false;
        switch (errCode) {
            case 400002:
                showErrorPage(R.string.query_camera_fail_network_exception_or_server_exception, 0);
                break;
            case 400902:
                //sessionid过期
                ActivityUtils.handleSessionException(this);
                break;
            case 150000:
                showErrorPage(R.string.query_camera_fail_server_exception, 0);
                break;
            case 120006:
                deviceState.setText(R.string.query_camera_fail_network_exception);
                break;
            case 120002:
            case 120023:
                showWifiConfig();
                break;
            case 120024:
                deviceState.setText(R.string.query_camera_fail_repeat_error);
                break;
            case 120022:
                deviceState.setText(R.string.scan_device_add_by_others);
                break;
            //设备已经被自己添加
            case 120020:
                Intent intent1 = new Intent(AddDeviceActivity.this,
                        AddSucessActivity.class);
                // These extras repeat the lookup's ids and the nickname typed on this screen; only
                // addstate differs between 120020 and 120029.
                intent1.putExtra("deviceId", deviceId);
                intent1.putExtra("deviceName", devicenickName.getText().toString());
                intent1.putExtra("deviceSerial", serialNo1);
                intent1.putExtra("deviceDetailId", deviceDetailId);
                intent1.putExtra("addstate", "设备已在线，已被自己添加");
                startActivity(intent1);
                finish();
                break;
            //设备不在线，已被自己添加
            case 120029:
                nextstep.setVisibility(View.VISIBLE);
                Intent intent = new Intent(AddDeviceActivity.this,
                        AddSucessActivity.class);
                intent.putExtra("deviceId", deviceId);
                intent.putExtra("deviceName", devicenickName.getText().toString());
                intent.putExtra("deviceSerial", serialNo1);
                intent.putExtra("deviceDetailId", deviceDetailId);
                intent.putExtra("addstate", "设备不在线，已被自己添加");
                startActivity(intent);
                finish();
                break;
            case 102020:
            case 102030:
                deviceState.setText(R.string.seek_camera_fail_device_not_support_shipin7);
                break;
            case 120004:
                // Here and in the default case the code number is appended to the message by
                // showErrorPage; the cases that pass 0 show the message alone.
                showErrorPage(R.string.check_feature_code_fail, errCode);
                break;
            case 102003:
                showWifiConfig();
                break;
            default:
                showErrorPage(R.string.query_camera_fail, errCode);
                LogUtil.errorLog(TAG, "handleQueryCameraFail-> unkown error, errCode:"
                        + errCode);
                break;
        }
    }

    private void showWifiConfig() {
        // Sets press back to true after handleQueryCameraFail cleared it, and changes the button
        // text, so the next tap in onClick takes the Wi-Fi set-up branch instead of starting
        // another lookup.
        press = true;
        nextstep.setText(R.string.scan_connet_network);
        deviceState.setTextColor(getResources().getColor(R.color.scan_yellow));
        deviceState.setText(R.string.scan_network_unavailible);
    }


    private void handleLocalValidateCameraPswFail(int errCode) {
        // Only 410029 has its own message; any other code gets a generic wrong-password toast and
        // a log line.
        switch (errCode) {
            // 设备密码不能为空
            case 410029:
                Toast.makeText(this, "设备密码不能为空", Toast.LENGTH_SHORT).show();
                break;
            default:
                Toast.makeText(this, "设备密码错误", Toast.LENGTH_SHORT).show();
                LogUtil.errorLog(TAG, "handleLocalValidateCameraPswFail-> unkown error, errCode:"
                        + errCode);
                break;
        }
    }

    private void showErrorPage(int errorMsgId, int errorCode) {
        // Example: showErrorPage(R.string.check_feature_code_fail, 120004) sets that text and then
        // appends ",120004"; an error code of 0 adds nothing, and a non-positive message id keeps
        // the old text before the append.
        if (0 < errorMsgId) {
            deviceState.setText(errorMsgId);
        }
        if (0 < errorCode) {
            deviceState.append("," + errorCode);
        }
    }

    /**
     * Created in initView on the main thread, so the messages posted from SDK threads are handled
     * there; each what code goes to its handle method, and unknown codes are ignored.
     */
    class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_QUERY_CAMERA_SUCCESS:
                    handleQueryCameraSuccess();
                    break;
                case MSG_QUERY_CAMERA_FAIL:
                    handleQueryCameraFail(msg.arg1);
                    break;
                case MSG_ADD_CAMERA_SUCCESS:
                    handleAddCameraSuccess();
                    break;
                case MSG_ADD_CAMERA_FAIL:
                    handleAddCameraFail(msg.arg1);
                    break;
                case MSG_LOCAL_VALIDATE_CAMERA_PSW_FAIL:
                    handleLocalValidateCameraPswFail(msg.arg1);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Receives the device-details JSON from the RequestHelp threads as what 3. On code "200", the
     * data object's deviceName and deviceSerial are forwarded with the stored ids to
     * AddSucessActivity and this screen finishes; any other code shows the reply's msg. For what 4
     * it reads an ok flag and shows either a notice or the msg.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 3:
                    // msg.obj is the raw reply string; a malformed reply only prints the
                    // JSONException stack trace and leaves the screen as it is.
                    String responseJson = msg.obj.toString();
                    try {
                        JSONObject jsonObject = new JSONObject(responseJson);
                        String code = jsonObject.optString("code");
                        if (code.equals("200")) {
                            String data = jsonObject.optString("data");
                            JSONObject object = new JSONObject(data);
                            deviceName1 = object.optString("deviceName");
                            deviceSerial1 = object.optString("deviceSerial");
                            Intent intent = new Intent(AddDeviceActivity.this,
                                    AddSucessActivity.class);
                            intent.putExtra("deviceId", deviceId);
                            // The server's device name is sent as deviceName1, while deviceName
                            // carries the nickname typed on this screen.
                            intent.putExtra("deviceName1", deviceName1);
                            intent.putExtra("deviceSerial", deviceSerial1);
                            intent.putExtra("deviceDetailId", deviceDetailId);
                            intent.putExtra("deviceName", devicenickName.getText().toString());
                            startActivity(intent);
                            finish();
                        } else {
                            String errorMsg = jsonObject.optString("msg");
                            Toast.makeText(AddDeviceActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 4:
                    String result = msg.obj.toString();
                    try {
                        JSONObject object = new JSONObject(result);
                        boolean ok = object.optBoolean("ok");
                        if (ok == true) {
                            Toast.makeText(AddDeviceActivity.this, "已通知对方分享该设备", Toast.LENGTH_SHORT).show();
                        } else {
                            String errorMsg = object.optString("msg");
                            Toast.makeText(AddDeviceActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };
}
