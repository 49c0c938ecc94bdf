/*
 * Edits a watch's settings screen and sends them to the server. The WatchInfoEntity passed as the
 * "response" extra fills ten number rows and the watch number field, and each row is changed
 * through a WatchEditeDialog. Save reads every field into one map for setGeneralcmd. The mode rows
 * call setAlertMode at once, and the clock button opens a centred date-time PopupWindow whose
 * confirm sends setTimer. Every request carries monitoredId, the stored user's watchToken as "tk"
 * and the Intent's "id" as "refId". A phone-state receiver, registered in onCreate and removed in
 * onDestroy, closes the edit dialog when a call rings.
 */
package com.galnedex.project.lovefamily.activity;

import android.app.ProgressDialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.galnedex.project.lovefamily.R;
import com.galnedex.project.lovefamily.activity.base.BaseActivity;
import com.galnedex.project.lovefamily.data.UserDao;
import com.galnedex.project.lovefamily.data.entity.ResultData;
import com.galnedex.project.lovefamily.data.entity.UserInfoEntity;
import com.galnedex.project.lovefamily.data.entity.WatchInfoEntity;
import com.galnedex.project.lovefamily.net.ExceptionHandle;
import com.galnedex.project.lovefamily.net.RequestHelp;
import com.galnedex.project.lovefamily.net.RetrofitUtils;
import com.galnedex.project.lovefamily.utils.DESUtil;
import com.galnedex.project.lovefamily.widget.dailog.WatchEditeDialog;
import com.galnedex.project.lovefamily.widget.wheelview.DateUtils;
import com.galnedex.project.lovefamily.widget.wheelview.JudgeDate;
import com.galnedex.project.lovefamily.widget.wheelview.ScreenInfo;
import com.galnedex.project.lovefamily.widget.wheelview.WheelMain;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as the click listener for the toolbar and for every row and button; onClick routes by view
 * id.
 */
public class WatchSettingActivity extends BaseActivity implements View.OnClickListener {

    private EditText watchnumber;
    private LinearLayout part1_photo;
    private LinearLayout part2;
    private LinearLayout part2_phone1;
    private LinearLayout part2_phone2;
    private LinearLayout part2_phone3;
    private LinearLayout part3;
    private LinearLayout part3_phone1;
    private LinearLayout part3_phone2;
    private LinearLayout part3_phone3;
    private LinearLayout part3_phone4;
    private LinearLayout part3_phone5;
    private LinearLayout part4;
    private LinearLayout part4_phone1;
    private LinearLayout part4_phone2;
    private LinearLayout part5;
    private LinearLayout part6;
    private LinearLayout onlyshock;
    private LinearLayout shockandbell;
    private LinearLayout mute;
    private Button setclock;
    private Button setwatchpwd;
    /**
     * Row text views; their text is both what initData shows and what saveWatchSetting sends, so
     * an edited value lives only in these views until save.
     */
    private TextView p2_p1_tv, p2_p2_tv, p2_p3_tv, p3_p1_tv, p3_p2_tv, p3_p3_tv, p3_p4_tv, p3_p5_tv, p4_p1_tv, p4_p2_tv;
    private Toolbar toolbar;
    private ImageView back;
    private TextView toolbartitle;
    private TextView saveSettingWatch;
    /**
     * Latest edit dialog, replaced on each row click; kept in a field so the call receiver can
     * dismiss it.
     */
    private WatchEditeDialog dialog;

    /**
     * Snapshots of the trimmed row texts and watch number, taken at the start of saveWatchSetting.
     */
    private String str_p2_p1_tv, str_p2_p2_tv, str_p2_p3_tv, str_p3_p1_tv, str_p3_p2_tv, str_p3_p3_tv, str_p3_p4_tv, str_p3_p5_tv, str_p4_p1_tv, str_p4_p2_tv, str_watchnumber, watchinfourl;
    private String monitoredId;
    private ProgressDialog progressDialog;
    private RequestHelp requestHelp = new RequestHelp();
    /**
     * Read from UserDao in onCreate; watchToken fills "tk" and token is the last argument of every
     * api call.
     */
    private UserInfoEntity userInfoEntity = null;
    private String modeurl;
    private String setclockUrl;
    /**
     * Time read from the picker at confirm, with each pair of spaces turned into a dash, then
     * passed to setMyClock.
     */
    private String beginTime;
    //弹出日期时间选择器
    private PopupWindow mPopupWindow;
    private WheelMain wheelMainDate;
    /**
     * Reminder text field inside the clock popup; setMyClock sends its text as "content".
     */
    private EditText tv_pop_title;
    private String savewatchinfourl;

    /**
     * From the "id" Intent extra; sent as "refId" with every request.
     */
    private String id;
    private WatchInfoEntity watchInfoEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watchsetting);
        // Must load before any click, because every request map reads userInfoEntity.
        userInfoEntity = UserDao.getInstance(context).query();
        initToolbar();
        // initView has to run before initData, which writes into the text views that initView
        // looks up.
        initView();
        initData();
        // Only ringing is acted on in the receiver; other call states arrive here but do nothing.
        IntentFilter filter = new IntentFilter();            //创建一个intentFilter
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);//监听通话状态
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(receiver, filter);
    }

    /**
     * Uses the shared toolbar layout: sets the title and the right-hand "save" text, and sends
     * back and right_tv clicks to onClick.
     */
    private void initToolbar() {
        View toolbarView = findViewById(R.id.main_toolbar);
        back = toolbarView.findViewById(R.id.back);
        toolbar = toolbarView.findViewById(R.id.toolbar);
        toolbartitle = toolbarView.findViewById(R.id.title);
        saveSettingWatch = toolbarView.findViewById(R.id.right_tv);
        toolbartitle.setText(R.string.setting);
        saveSettingWatch.setText(R.string.save);
        back.setOnClickListener(this);
        saveSettingWatch.setOnClickListener(this);
    }

    /**
     * With no "response" extra the rows keep their layout text, and save sends whatever they then
     * show.
     */
    private void initData() {
        watchInfoEntity = (WatchInfoEntity) getIntent().getSerializableExtra("response");
        if (watchInfoEntity != null) {
            watchnumber.setText(watchInfoEntity.phoneIMSI);
            p2_p1_tv.setText(watchInfoEntity.sos1);
            p2_p2_tv.setText(watchInfoEntity.sos2);
            p2_p3_tv.setText(watchInfoEntity.sos3);
            p3_p1_tv.setText(watchInfoEntity.ph1);
            p3_p2_tv.setText(watchInfoEntity.ph2);
            p3_p3_tv.setText(watchInfoEntity.ph3);
            p3_p4_tv.setText(watchInfoEntity.ph4);
            p3_p5_tv.setText(watchInfoEntity.ph5);
            p4_p1_tv.setText(watchInfoEntity.MONITOR1);
            p4_p2_tv.setText(watchInfoEntity.MONITOR2);
        }
    }

    /**
     * Also reads the monitoredId and id extras, which every request map later uses.
     */
    private void initView() {
        monitoredId = getIntent().getStringExtra("monitoredId");
        id = getIntent().getStringExtra("id");
        watchnumber = (EditText) findViewById(R.id.watchnumber);
        part2 = (LinearLayout) findViewById(R.id.part2);
        part3 = (LinearLayout) findViewById(R.id.part3);
        part4 = (LinearLayout) findViewById(R.id.part4);
        part5 = (LinearLayout) findViewById(R.id.part5);
        part6 = (LinearLayout) findViewById(R.id.part6);
        // Rows and their text views are looked up inside their section containers.
        part2_phone1 = (LinearLayout) part2.findViewById(R.id.part2_phone1);
        part2_phone2 = (LinearLayout) part2.findViewById(R.id.part2_phone2);
        part2_phone3 = (LinearLayout) part2.findViewById(R.id.part2_phone3);
        part3_phone1 = (LinearLayout) part3.findViewById(R.id.part3_phone1);
        part3_phone2 = (LinearLayout) part3.findViewById(R.id.part3_phone2);
        part3_phone3 = (LinearLayout) part3.findViewById(R.id.part3_phone3);
        part3_phone4 = (LinearLayout) part3.findViewById(R.id.part3_phone4);
        part3_phone5 = (LinearLayout) part3.findViewById(R.id.part3_phone5);

        part4_phone1 = (LinearLayout) part4.findViewById(R.id.part4_phone1);
        part4_phone2 = (LinearLayout) part4.findViewById(R.id.part4_phone2);
        onlyshock = (LinearLayout) part5.findViewById(R.id.onlyshock);
        shockandbell = (LinearLayout) part5.findViewById(R.id.shockandbell);
        mute = (LinearLayout) part5.findViewById(R.id.mute);
        setclock = (Button) part6.findViewById(R.id.setclock);
        setwatchpwd = (Button) part6.findViewById(R.id.setwatchpwd);

        p2_p1_tv = (TextView) part2.findViewById(R.id.p2_p1_tv);
        p2_p2_tv = (TextView) part2.findViewById(R.id.p2_p2_tv);
        p2_p3_tv = (TextView) part2.findViewById(R.id.p2_p3_tv);
        p3_p1_tv = (TextView) part3.findViewById(R.id.p3_p1_tv);
        p3_p2_tv = (TextView) part3.findViewById(R.id.p3_p2_tv);
        p3_p3_tv = (TextView) part3.findViewById(R.id.p3_p3_tv);
        p3_p4_tv = (TextView) part3.findViewById(R.id.p3_p4_tv);
        p3_p5_tv = (TextView) part3.findViewById(R.id.p3_p5_tv);

        p4_p1_tv = (TextView) part4.findViewById(R.id.p4_p1_tv);
        p4_p2_tv = (TextView) part4.findViewById(R.id.p4_p2_tv);

        // Each row and button below is routed through onClick.
        part2_phone1.setOnClickListener(this);
        part2_phone2.setOnClickListener(this);
        part2_phone3.setOnClickListener(this);
        part3_phone1.setOnClickListener(this);
        part3_phone2.setOnClickListener(this);
        part3_phone3.setOnClickListener(this);
        part3_phone4.setOnClickListener(this);
        part3_phone5.setOnClickListener(this);
        part4_phone1.setOnClickListener(this);
        part4_phone2.setOnClickListener(this);
        onlyshock.setOnClickListener(this);
        shockandbell.setOnClickListener(this);
        mute.setOnClickListener(this);
        setclock.setOnClickListener(this);
        setwatchpwd.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Each number row opens the edit dialog bound to its own text view, so the dialog writes
        // back into that row only.
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.right_tv:
                saveWatchSetting();
                break;
            case R.id.part2_phone1:
                showEditWatchDialog(p2_p1_tv);
                break;

            case R.id.part2_phone2:
                showEditWatchDialog(p2_p2_tv);
                break;
            case R.id.part2_phone3:
                showEditWatchDialog(p2_p3_tv);
                break;
            case R.id.part3_phone1:
                showEditWatchDialog(p3_p1_tv);
                break;
            case R.id.part3_phone2:
                showEditWatchDialog(p3_p2_tv);
                break;
            case R.id.part3_phone3:
                showEditWatchDialog(p3_p3_tv);
                break;
            case R.id.part3_phone4:
                showEditWatchDialog(p3_p4_tv);
                break;
            case R.id.part3_phone5:
                showEditWatchDialog(p3_p5_tv);
                break;
            case R.id.part4_phone1:
                showEditWatchDialog(p4_p1_tv);
                break;
            case R.id.part4_phone2:
                showEditWatchDialog(p4_p2_tv);
                break;
            // The first argument fills alertMotorOnoff and the second alertRingOnoff: onlyshock is
            // 1/0, shockandbell 1/1, mute 0/0.
            case R.id.onlyshock:
                setWatchMode("1", "0");
                break;
            case R.id.shockandbell:
                setWatchMode("1", "1");
                break;
            case R.id.mute:
                setWatchMode("0", "0");
                break;
            case R.id.setclock:
                showBottoPopupWindow();
                break;
            // Opens the password screen with no extras.
            case R.id.setwatchpwd:
                Intent intent = new Intent(this, WatchChangePwdActivity.class);
                startActivity(intent);
                break;
        }
    }

    //保存手表设置参数
    private void saveWatchSetting() {

        // Values are trimmed before sending; a row showing "phone(name)" is sent with the name
        // part included.
        str_p2_p1_tv = p2_p1_tv.getText().toString().trim();
        str_p2_p2_tv = p2_p2_tv.getText().toString().trim();
        str_p2_p3_tv = p2_p3_tv.getText().toString().trim();

        str_p4_p1_tv = p4_p1_tv.getText().toString().trim();
        str_p4_p2_tv = p4_p2_tv.getText().toString().trim();


        str_p3_p1_tv = p3_p1_tv.getText().toString().trim();
        str_p3_p2_tv = p3_p2_tv.getText().toString().trim();
        str_p3_p3_tv = p3_p3_tv.getText().toString().trim();
        str_p3_p4_tv = p3_p4_tv.getText().toString().trim();
        str_p3_p5_tv = p3_p5_tv.getText().toString().trim();

        str_watchnumber = watchnumber.getText().toString().trim();

        // Builds the full settings map in one call, so every field is sent even if only one
        // changed.
        Map<String, String> map = new HashMap<>();
        map.put("monitoredId", monitoredId);
        map.put("tk", userInfoEntity.watchToken);
        map.put("sos1", str_p2_p1_tv);
        map.put("sos2", str_p2_p2_tv);
        map.put("sos3", str_p2_p3_tv);

        map.put("ph1", str_p3_p1_tv);
        map.put("ph2", str_p3_p2_tv);
        map.put("ph3", str_p3_p3_tv);
        map.put("ph4", str_p3_p4_tv);
        map.put("ph5", str_p3_p5_tv);
        map.put("monitor1", str_p4_p1_tv);
        map.put("monitor2", str_p4_p2_tv);
        map.put("phoneIMSI", str_watchnumber);
        map.put("refId", id);
        // Called before RetrofitUtils.api is read; its return value is not kept.
        RetrofitUtils.getInstance(context);
        // Java evaluates arguments left to right, so getItems runs before stimestamp is read. The
        // call runs on the io thread, and results come back on the main thread where finish and
        // Snackbar may touch the UI.
        RetrofitUtils.api.setGeneralcmd(DESUtil.getItems(map), DESUtil.stimestamp, userInfoEntity.token).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ResultData>() {
            @Override
            public void accept(ResultData resultData) throws Exception {
                // Success closes the screen; otherwise the server message is shown and the edits
                // stay. Errors go to ExceptionHandle.showIn, anchored on the back view.
                if (resultData.ok) {
                    finish();
                } else {
                    Snackbar.make(back, resultData.msg, Snackbar.LENGTH_SHORT).show();
                }

            }

        }, ExceptionHandle.showIn(back));
    }

    //弹出时间日期选择框
    private void showBottoPopupWindow() {

        // 获取屏幕的宽度
        WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Screen width sets the popup width: at 1080 px wide the popup is (int)(1080 * 0.8) = 864
        // px.
        Display defaultDisplay = manager.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        defaultDisplay.getMetrics(outMetrics);
        int width = outMetrics.widthPixels;

        // A new popup and picker are built on every open, so earlier popup state is not reused.
        View menuView = LayoutInflater.from(this).inflate(R.layout.show_popup_window, null);
        mPopupWindow = new PopupWindow(menuView, (int) (width * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
        ScreenInfo screenInfodate = new ScreenInfo(this);
        wheelMainDate = new WheelMain(menuView, true);
        wheelMainDate.screenheight = screenInfodate.getHeight();
        String time = DateUtils.currentMonth().toString();
        Calendar calendar = Calendar.getInstance();
        // The calendar stays at the current moment unless the text passes JudgeDate.isDate; a Date
        // parse failure is printed and also keeps the current moment.
        if (JudgeDate.isDate(time, "yyyy-MM-DD")) {
            try {
                calendar.setTime(new Date(time));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        int year = calendar.get(Calendar.YEAR);
        // Calendar months are zero-based (January is 0) and are passed to initDateTimePicker as
        // they are.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int h = calendar.get(Calendar.HOUR_OF_DAY);
        int m = calendar.get(Calendar.MINUTE);
        wheelMainDate.initDateTimePicker(year, month, day, h, m);
        String st = wheelMainDate.getTime().toString();

        mPopupWindow.setAnimationStyle(R.style.AnimationPreview);
        // 设置弹出窗体可点击
        mPopupWindow.setTouchable(true);
        // Focusable together with a background drawable lets the popup take key and touch input
        // while shown.
        mPopupWindow.setFocusable(true);
        // 设置弹出窗体的背景

        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.showAtLocation(setclock, Gravity.CENTER, 0, 0);
        // The dismiss listener restores full window opacity however the popup closes.
        mPopupWindow.setOnDismissListener(new poponDismissListener());
        // Dims the activity window to 0.6 alpha while the popup is up.
        backgroundAlpha(0.6f);

        TextView tv_cancle = (TextView) menuView.findViewById(R.id.tv_cancle);
        TextView tv_ensure = (TextView) menuView.findViewById(R.id.tv_ensure);
        tv_pop_title = (EditText) menuView.findViewById(R.id.clockcontent);
        // Cancel closes the popup and restores the alpha itself, as well as through the dismiss
        // listener.
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mPopupWindow.dismiss();
                backgroundAlpha(1f);
            }
        });

        // Confirm does not close the popup; only a successful setTimer in setMyClock dismisses it,
        // though the alpha is restored at once.
        tv_ensure.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                beginTime = wheelMainDate.getTime().toString();
                // replaceAll turns each pair of spaces into one dash, so "A  B" becomes "A-B".
                beginTime = wheelMainDate.getTime().toString().replaceAll("  ", "-");
                setMyClock(beginTime);
                backgroundAlpha(1f);
            }
        });
    }

    //设置闹钟
    private void setMyClock(String beginTime) {

        // settime is trimmed but the reminder content is sent as typed.
        Map<String, String> map = new HashMap<>();
        map.put("monitoredId", monitoredId);
        map.put("tk", userInfoEntity.watchToken);
        map.put("settime", beginTime.trim());
        map.put("content", tv_pop_title.getText().toString());
        map.put("refId", id);
        RetrofitUtils.getInstance(context);
        // Same thread pattern as saveWatchSetting; the result arrives on the main thread.
        RetrofitUtils.api.setTimer(DESUtil.getItems(map), DESUtil.stimestamp, userInfoEntity.token).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ResultData>() {
            @Override
            public void accept(ResultData resultData) throws Exception {
                // Success also dismisses the popup; the server message is shown in both cases.
                if (resultData.ok) {
                    mPopupWindow.dismiss();
                }
                Snackbar.make(back, resultData.msg, Snackbar.LENGTH_SHORT).show();


            }

        }, ExceptionHandle.showIn(back));
    }

    /**
     * Sets the alpha of the whole activity window; 1f is fully opaque and 0.6f dims it while the
     * popup shows.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    /**
     * Attached to each clock popup in showBottoPopupWindow.
     */
    class poponDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            // 在dismiss中恢复透明度
            backgroundAlpha(1f);
        }

    }

    //设置手表模式
    private void setWatchMode(String vibration, String bell) {
        // The mode is sent at once, with no save step; the server message is shown whether ok is
        // true or false.
        Map<String, String> map = new HashMap<>();
        map.put("monitoredId", monitoredId);
        map.put("tk", userInfoEntity.watchToken);
        map.put("alertMotorOnoff", vibration);
        map.put("alertRingOnoff", bell);
        map.put("refId", id);
        RetrofitUtils.getInstance(context);
        RetrofitUtils.api.setAlertMode(DESUtil.getItems(map), DESUtil.stimestamp, userInfoEntity.token).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ResultData>() {
            @Override
            public void accept(ResultData resultData) throws Exception {
                Snackbar.make(back, resultData.msg, Snackbar.LENGTH_SHORT).show();
            }

        }, ExceptionHandle.showIn(back));
    }

    /**
     * Builds a fresh dialog bound to one row's text view. An empty phone shows a toast and keeps
     * the dialog open; a phone alone is written as is; phone "123" with name "Ann" is written as
     * "123(Ann)".
     */
    public void showEditWatchDialog(final TextView tv) {
        dialog = new WatchEditeDialog(this);
        dialog.setPositiveButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String dialogPhone = dialog.getDialogPhone();
                String dialogName = dialog.getDialogName();
                if (dialogPhone.equals("")) {
                    Toast.makeText(WatchSettingActivity.this, "电话号码不可为空", Toast.LENGTH_SHORT).show();
                } else if (dialogName.equals("")) {
                    tv.setText(dialogPhone);
                    dialog.dismiss();
                } else {
                    tv.setText(dialogPhone + "(" + dialogName + ")");
                    dialog.dismiss();
                }
            }
        });

        dialog.setNegativeButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Checks the current call state on each phone-state broadcast and dismisses the latest edit
     * dialog only while ringing; it is a no-op before any row was clicked.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Service.TELEPHONY_SERVICE);
            // 来电响铃时关闭编辑对话框
            switch (tm.getCallState()) {
                case TelephonyManager.CALL_STATE_RINGING:
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    break;

            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the receiver registered in onCreate.
        unregisterReceiver(receiver);
    }
}
