/*
 * Lets a user create or edit a life reminder: a target person, an SMS or phone delivery type,
 * message text, and either a single date or a set of weekdays, plus an hour and minute. It then
 * posts the reminder through RetrofitUtils.api.saveReminderData. onCreate fills the fields from an
 * optional "reminder" extra before building the pickers, because the inline hour/minute picker is
 * preset from the loaded time. The weekday checkboxes keep dayList in step through listeners, the
 * bottom sheets switch remiddingCycle and remiddingType, and child activities return the target
 * and the content. Pressing the save image checks these shared fields and only then lets the
 * picker deliver the time that completes the request.
 */
package com.galnedex.project.lovefamily.activity.reminder;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.galnedex.project.lovefamily.R;
import com.galnedex.project.lovefamily.activity.base.BaseActivity;
import com.galnedex.project.lovefamily.data.UserDao;
import com.galnedex.project.lovefamily.data.entity.HomeListBean;
import com.galnedex.project.lovefamily.data.entity.ResultData;
import com.galnedex.project.lovefamily.data.entity.UserInfoEntity;
import com.galnedex.project.lovefamily.net.BaseObserver;
import com.galnedex.project.lovefamily.net.RetrofitUtils;
import com.galnedex.project.lovefamily.net.RxSchedulers;
import com.galnedex.project.lovefamily.utils.DESUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * All editing state lives in fields shared by the click handlers, the picker callbacks and the
 * activity results, so each save reads whatever the latest edits left there.
 */
public class EditLifeReminderActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_reminder_time_selected)
    TextView mTvReminderTimeSelected;
    @BindView(R.id.tv_reminder_time)
    TextView mTvReminderTime;
    @BindView(R.id.tv_reminder_object)
    TextView mTvReminderObject;
    @BindView(R.id.tv_reminder_way)
    TextView mTvReminderWay;
    @BindView(R.id.tv_reminder_content)
    TextView mTvReminderContent;
    /**
     * Each bottom sheet is built on first use and reused afterwards, so its listeners are attached
     * only once.
     */
    private BottomSheetDialog mBottomSheetDialog, mWayBottomSheetDialog;
    @BindView(R.id.ll_reminder)
    LinearLayout mLLReminder;
    @BindView(R.id.tv_sunday)
    CheckBox mTvSunDay;
    @BindView(R.id.tv_monday)
    CheckBox mTvMonday;
    @BindView(R.id.tv_tuesday)
    CheckBox mTvTuestDay;
    @BindView(R.id.tv_wednesday)
    CheckBox mTvWednesday;
    @BindView(R.id.tv_thursday)
    CheckBox mTvThursday;
    @BindView(R.id.tv_friday)
    CheckBox mTvFriday;
    @BindView(R.id.tv_Saturday)
    CheckBox mTvSaturday;
    @BindView(R.id.iv_save_reminder)
    ImageView mIvSaveReminder;
    /**
     * remiddingContent holds the message alone. For a loaded reminder, the stored content is split
     * at ':' and only the part after the target name is kept here.
     */
    private String remiddingContent, reminderTime, reminderDate;//提醒内容
    /**
     * Set only when the target screen returns a customer. When present, its monitored id replaces
     * mReceverId at save time.
     */
    private HomeListBean.DataBean mObjectDataBean;
    /**
     * Logged-in user, read once in onCreate. Its customerId is sent as senderId and its token goes
     * with the save call.
     */
    private UserInfoEntity wholeUser = null;
    /**
     * Weekday codes "1" (Sunday) to "7" (Saturday), kept in the order the boxes were checked. Each
     * box's listener adds its code when checked and removes it when unchecked.
     */
    private List<String> dayList = new ArrayList<>();
    private int remiddingCycle = 0;//0为仅此一次  1为重复
    private int remiddingType = 0;//0为短信提醒  1为电话提醒
    /**
     * pvTime picks a calendar date for one-time reminders. pvCustomTime is the inline hour/minute
     * picker whose selection triggers the save.
     */
    private TimePickerView pvTime, pvCustomTime;
    /**
     * Holds the "yyyy-MM-dd" text chosen in pvTime, or a loaded one-time reminder's excuteContent.
     * A null value blocks saving in one-time mode.
     */
    private String excuteContent_one;
    /**
     * Value sent for repeat reminders. It is rebuilt at each save as the comma-joined day codes, a
     * '|' and the picked time.
     */
    private String excuteContent_repeat;
    /**
     * Hour and minute parsed from a loaded reminder's quartzTime, used only to preset
     * pvCustomTime. Both stay 0 for a new reminder or an unparsable time.
     */
    private int mSelectedHour, mSelectedMinute;
    /**
     * Id of the reminder being edited, sent as lifeRemiddingId. It stays null for a new reminder.
     */
    private String reminderId;
    /**
     * Receiver taken from the loaded reminder, replaced at save time by a newly chosen target if
     * there is one.
     */
    private String mReceverId;
    /**
     * Container that pvCustomTime is placed into through setDecorView, so the hour/minute wheels
     * appear inside the page rather than as a dialog.
     */
    @BindView(R.id.optionspicker)
    LinearLayout mRlContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_reminder);
        // Views must be bound before initData, which writes to them and attaches the checkbox
        // listeners.
        ButterKnife.bind(this);
        wholeUser = UserDao.getInstance(this).query();
        // initData must run before initCustomTimePicker, which reads mSelectedHour and
        // mSelectedMinute to preset the wheels.
        initData();
        initCustomTimePicker();
        //初始化选择时间弹窗
        initTimePicker();
    }

    /**
     * Listeners are attached first so that handleRepeatRemind's setChecked calls go through them
     * and fill dayList with the loaded weekdays.
     */
    private void initData() {
        //初始化监听
        initListener();
        // Without a "reminder" extra the screen starts empty, as a new one-time SMS reminder
        // (cycle 0, type 0).
        if (getIntent().getSerializableExtra("reminder") != null) {
            ReminderData.ReminderBean reminderBean = (ReminderData.ReminderBean) getIntent().getSerializableExtra("reminder");
            // A cycle of 0 shows the one-time label and the stored date text; any other value
            // shows the repeat label and the weekday row.
            mTvReminderTime.setText(Integer.valueOf(reminderBean.remiddingCycle) == 0 ? "仅此一次" : "重复提醒");
            remiddingCycle = Integer.valueOf(reminderBean.remiddingCycle);
            if (Integer.valueOf(reminderBean.remiddingCycle) == 0) {
                mTvReminderTimeSelected.setText(reminderBean.excuteContent);
                mTvReminderTimeSelected.setVisibility(View.VISIBLE);
                mLLReminder.setVisibility(View.GONE);
            } else {
                // Repeat mode shows the weekday row and ticks its boxes from the stored text.
                mLLReminder.setVisibility(View.VISIBLE);
                mTvReminderTimeSelected.setVisibility(View.GONE);
                //处理重复提醒的excuteContent
                handleRepeatRemind(reminderBean.excuteContent);
            }
            // The stored content is read as "name:message": index 0 is shown as the target and
            // index 1 becomes the message, so anything after a second ':' is not kept. For
            // example, "Mom:take pills" gives "Mom" and "take pills".
            String[] str_list = reminderBean.remiddingContent.split(":");
            mTvReminderObject.setText(str_list[0]);
            mTvReminderWay.setText(reminderBean.remiddingType == 0 ? "短信提醒" : "电话提醒");
            mTvReminderContent.setText(str_list[1]);
            // A one-time reminder keeps its stored excuteContent so it can be saved again without
            // re-picking a date. The repeat value is rebuilt from dayList at save anyway.
            if (remiddingCycle == 0) {
                excuteContent_one = reminderBean.excuteContent;
            } else {
                excuteContent_repeat = reminderBean.excuteContent;
            }
            remiddingContent = str_list[1];
            remiddingType = reminderBean.remiddingType;
            reminderId = reminderBean.lifeRemiddingId;
            mReceverId = reminderBean.receverId;
            // quartzTime is read as "HH:mm", so "08:30" gives hour 8 and minute 30. getHours and
            // getMinutes use the same default time zone that parse used to build the Date.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);
            try {
                Date date = simpleDateFormat.parse(reminderBean.quartzTime);
                mSelectedHour = date.getHours();
                mSelectedMinute = date.getMinutes();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Resets all seven boxes, then ticks each box whose weekday label appears in a comma-separated
     * piece. The else-if chain ticks at most one box per piece. For example, "周一,周三" ticks Monday
     * and Wednesday, whose listeners add "2" and "4" to dayList.
     */
    private void handleRepeatRemind(String excuteContent) {
        // Unchecking first removes stale codes from dayList through the listeners. A box that is
        // already unchecked reports no change, so no code is removed twice.
        mTvSunDay.setChecked(false);
        mTvMonday.setChecked(false);
        mTvTuestDay.setChecked(false);
        mTvWednesday.setChecked(false);
        mTvThursday.setChecked(false);
        mTvFriday.setChecked(false);
        mTvSaturday.setChecked(false);
        String[] strs = excuteContent.split(",");
        for (String str : strs) {
            if (str.contains("周日")) {
                mTvSunDay.setChecked(true);
            } else if (str.contains("周一")) {
                mTvMonday.setChecked(true);
            } else if (str.contains("周二")) {
                mTvTuestDay.setChecked(true);
            } else if (str.contains("周三")) {
                mTvWednesday.setChecked(true);
            } else if (str.contains("周四")) {
                mTvThursday.setChecked(true);
            } else if (str.contains("周五")) {
                mTvFriday.setChecked(true);
            } else if (str.contains("周六")) {
                mTvSaturday.setChecked(true);
            }
        }
    }

    /**
     * Date-only picker for one-time reminders. The wheels start at today and cannot go before it,
     * and endDate's month argument is zero-based, as the note in initCustomTimePicker explains.
     */
    private void initTimePicker() {
        //控制时间范围
        Calendar selectedDate = Calendar.getInstance();//系统当前时间
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        endDate.set(2019, 11, 28);
        //时间选择器
        pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // The picked date is stored as "yyyy-MM-dd" and shown. It is combined with the
                // hour and minute only when saving.
                excuteContent_one = getTime(date);
                mTvReminderTimeSelected.setVisibility(View.VISIBLE);
                mTvReminderTimeSelected.setText(excuteContent_one);
            }
        })
//年月日时分秒 的显示与否
                .setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("年", "月", "日", "", "", "")
                .isCenterLabel(false)
                .setDividerColor(Color.DKGRAY)
                .setLineSpacingMultiplier(1.2F)
                .setContentSize(21)
                .setCancelColor(ContextCompat.getColor(this, R.color.colorPrimary))
                .setSubmitColor(ContextCompat.getColor(this, R.color.colorPrimary))
                .isCenterLabel(true)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .build();

    }

    /**
     * Builds the inline hour/minute picker and shows it at once. Its time-select callback
     * assembles and sends the save request, and the save image is the only code here that triggers
     * that callback.
     */
    private void initCustomTimePicker() {
        /**
         * 注意事项：
         * 因为系统Calendar的月份是从0-11的,所以调用Calendar.set(year,month,date)方法设置月份时要先减1，
         * 否则会有一个月份偏差。
         */
        Calendar selectedDate = Calendar.getInstance();
        // Only hour and minute are shown, so the fixed year, month and day just fill the Calendar.
        // mSelectedHour and mSelectedMinute come from initData.
        selectedDate.set(2017, 5 - 1, 22, mSelectedHour, mSelectedMinute);
        Calendar startDate = Calendar.getInstance();
        startDate.set(2017, 4 - 1, 23);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2027, 3 - 1, 28);
        //时间选择器 ，自定义布局
        pvCustomTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Request fields are gathered as strings. A null reminderId (a new reminder) is
                // stored as a null value, which HashMap accepts.
                Map<String, String> map = new HashMap<>();
                map.put("lifeRemiddingId", reminderId);
                map.put("senderId", wholeUser.customerId);
                // A newly chosen target wins over the receiver loaded from an edited reminder.
                if (mObjectDataBean != null) {
                    mReceverId = mObjectDataBean.getMonitoredId();
                }
                map.put("receverId", mReceverId);
                map.put("remiddingContent", remiddingContent.trim());
                map.put("remiddingType", String.valueOf(remiddingType));
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);
                // Repeat example: dayList ["2","4"] and a picked 08:30 give "2,4|08:30". The days
                // keep their check order, not weekday order.
                if (remiddingCycle == 1) {
                    excuteContent_repeat = listToString(dayList);
                    excuteContent_repeat = excuteContent_repeat + "|" + simpleDateFormat.format(date);
                    map.put("excuteContent", excuteContent_repeat);
                    Log.d("xys", excuteContent_repeat);
                }
                if (remiddingCycle == 0) {
                    // One-time example: excuteContent_one as yyyy-MM-dd plus a picked 08:30 gives
                    // "yyyy-MM-dd 08:30". That string is parsed back so it can be compared with
                    // the current time.
                    String time = excuteContent_one + " " + simpleDateFormat.format(date);
                    SimpleDateFormat fullFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
                    try {
                        Date parsedDate = fullFormat.parse(time);
                        // A time equal to or before now is refused with a toast, and returning
                        // here sends no request.
                        if (parsedDate.getTime() - System.currentTimeMillis() <= 0) {
                            Toast.makeText(EditLifeReminderActivity.this, "提醒时间只可以设置当前时间之后的时间", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        map.put("excuteContent", time);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                }
                // remiddingCycle and isNotify are added in both modes; this screen always sends
                // isNotify as "0".
                map.put("remiddingCycle", String.valueOf(remiddingCycle));
                map.put("isNotify", "0");
                // getInstance is called before the static api field is read on the next line.
                RetrofitUtils.getInstance(EditLifeReminderActivity.this);
                // The map goes through DESUtil.getItems and is sent with DESUtil.stimestamp and
                // the user's token. The response is delivered through RxSchedulers.compose to the
                // observer below.
                RetrofitUtils.api.saveReminderData(DESUtil.getItems(map), DESUtil.stimestamp, wholeUser.token)
                        .compose(RxSchedulers.compose())
                        .subscribe(new BaseObserver<String>(EditLifeReminderActivity.this, true) {
                            @Override
                            public void onHandlerSuccess(ResultData<String> result) {
                                // Result code 1 is set and the screen closes whether or not the
                                // server reported ok, so the caller receives 1 in both cases.
                                if (result.ok) {
                                    Toast.makeText(EditLifeReminderActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(EditLifeReminderActivity.this, "提交失败，请稍后再试", Toast.LENGTH_SHORT).show();
                                }
                                Intent intent = getIntent();
                                setResult(1, intent);
                                finish();
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                Toast.makeText(EditLifeReminderActivity.this, "提交失败，请稍后再试", Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        });
            }
        })
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setLayoutRes(R.layout.pickerview_custom_time, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        // Wires the save image. The checks run in order, and the first one that
                        // fails shows its toast and stops the save.
                        mIvSaveReminder.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Each mode checks only its own field: one-time needs a picked
                                // date, and repeat needs at least one checked day.
                                if (excuteContent_one == null && remiddingCycle == 0) {
                                    Toast.makeText(EditLifeReminderActivity.this, "请选择提醒日期", Toast.LENGTH_SHORT).show();
                                } else if (dayList.size() <= 0 && remiddingCycle == 1) {
                                    Toast.makeText(EditLifeReminderActivity.this, "请选择提醒周期", Toast.LENGTH_SHORT).show();
                                } else if (mTvReminderObject.getText().toString().trim().isEmpty()) {
                                    Toast.makeText(EditLifeReminderActivity.this, "请选择提醒对象", Toast.LENGTH_SHORT).show();
                                } else if (remiddingContent == null || remiddingContent.isEmpty()) {
                                    Toast.makeText(EditLifeReminderActivity.this, "请输入提醒内容", Toast.LENGTH_SHORT).show();
                                } else if (remiddingContent.length() > 60) {
                                    Toast.makeText(EditLifeReminderActivity.this, "提醒内容超过60字，请重新修改", Toast.LENGTH_SHORT).show();
                                } else if (remiddingType == 1 & isSpecialChar(remiddingContent)) {
                                    Toast.makeText(EditLifeReminderActivity.this, "语音提醒不可以有特殊字符，请重新修改", Toast.LENGTH_SHORT).show();
                                } else {
                                    // returnData makes the picker call onTimeSelect with the
                                    // current wheel time, and that callback performs the
                                    // submission.
                                    pvCustomTime.returnData();
                                }
                            }
                        });
                    }
                })
                .setContentSize(20)
//年月日时分秒 的显示与否
                .setType(new boolean[]{false,false,false,true,true,false})
                .setLabel("年", "月", "日", "时", "分", "秒")
                .setLineSpacingMultiplier(1.8f)
                .setTextXOffset(0, 0, 0, 40, 0, -40)
                .isCenterLabel(false)
                .setDividerColor(0xff24ad9d)
                .isDialog(false)
                .setDecorView(mRlContainer)
                .build();
        pvCustomTime.setKeyBackCancelable(false);//系统返回键监听屏蔽掉
        // Shown immediately, so the time wheels are part of the page from creation on.
        pvCustomTime.show();
    }

    /**
     * 初始化监听
     */
    private void initListener() {
        // Each box maps to a fixed code, from Sunday "1" to Saturday "7". remove(Object) deletes
        // the first equal string, and the listener fires only on real changes, so the list holds
        // each code at most once.
        mTvSunDay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    dayList.add("1");
                } else {
                    dayList.remove("1");
                }
            }
        });
        mTvMonday.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    dayList.add("2");
                } else {
                    dayList.remove("2");
                }
            }
        });
        mTvTuestDay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    dayList.add("3");
                } else {
                    dayList.remove("3");
                }
            }
        });
        mTvWednesday.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    dayList.add("4");
                } else {
                    dayList.remove("4");
                }
            }
        });
        mTvThursday.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    dayList.add("5");
                } else {
                    dayList.remove("5");
                }
            }
        });
        mTvFriday.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    dayList.add("6");
                } else {
                    dayList.remove("6");
                }
            }
        });
        mTvSaturday.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    dayList.add("7");
                } else {
                    dayList.remove("7");
                }
            }
        });
    }

    /**
     * Returns true if the text has at least one character from the class (ASCII or full-width
     * punctuation, a space or an underscore) or a newline, carriage return or tab. For example,
     * "吃药" gives false and "吃药！" gives true. The pattern is compiled on every call.
     */
    public static boolean isSpecialChar(String str) {
        String regEx = "[ _`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]|\n|\r|\t";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.find();
    }


    /**
     * Produces zero-padded text, so month 3 day 5 gives "-03-05". This is the form the save path
     * appends the time to and parses with "yyyy-MM-dd HH:mm".
     */
    private String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    /**
     * Request code 2 is the target chooser and 3 is the content editor. Both report success with
     * result code 1, which onActivityResult checks.
     */
    @OnClick({R.id.rl_reminder_time, R.id.rl_reminder_object, R.id.rl_reminder_way, R.id.rl_reminder_content, R.id.back})
    public void handlerClickEvent(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.rl_reminder_time:
                showSelectReminderTimeDialog();
                break;
            case R.id.rl_reminder_object:
                Intent objectIntent = new Intent(this, SelectReminderObjectActivity.class);
                // The current target text, possibly empty, is passed as "nickname".
                String objectStr = mTvReminderObject.getText().toString().trim();
                objectIntent.putExtra("nickname", objectStr);
                startActivityForResult(objectIntent, 2);
                break;
            case R.id.rl_reminder_way:
                showSelectReminderWayDialog();
                break;
            case R.id.rl_reminder_content:
                Intent intent = new Intent(this, AddReminderContentActivity.class);
                // Existing text is passed only when present. The current type is always passed as
                // "type".
                if (remiddingContent != null) {
                    intent.putExtra("remiddingContent", remiddingContent);
                }
                intent.putExtra("type", remiddingType);
                startActivityForResult(intent, 3);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than 1 leave the fields unchanged, and data is read only for result 1.
        if (requestCode == 2) {
            if (resultCode == 1) {
                mObjectDataBean = (HomeListBean.DataBean) data.getSerializableExtra("customer");
                // A null nickname falls back to the phone number for display. The bean itself is
                // kept so its monitored id can be used at save.
                mTvReminderObject.setText(mObjectDataBean.getNickName() == null ? mObjectDataBean.getPhone() : mObjectDataBean.getNickName());
            }
        }
        if (requestCode == 3) {
            if (resultCode == 1) {
                // The new text replaces remiddingContent, which the save checks for length and,
                // for the phone type, for special characters.
                remiddingContent = data.getStringExtra("content");
                mTvReminderContent.setText(remiddingContent);
            }
        }
    }

    /**
     * Built on the first call and re-shown afterwards, so its listeners are attached only once.
     */
    private void showSelectReminderTimeDialog() {
        if (mBottomSheetDialog == null) {
            mBottomSheetDialog = new BottomSheetDialog(this);
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_layout_select_reminder_time, null);
            TextView mTvOne = view.findViewById(R.id.tv_one);
            TextView mTvRepeat = view.findViewById(R.id.tv_repeat);
            TextView tv_cancel = view.findViewById(R.id.tv_cancel);

            mTvOne.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // One-time mode hides the weekday row and opens the date picker at once. The
                    // checked boxes and dayList are left as they were.
                    mTvReminderTime.setText("仅此一次");
                    remiddingCycle = 0;
                    mBottomSheetDialog.dismiss();
                    mLLReminder.setVisibility(View.GONE);
                    pvTime.show();
                }
            });
            mTvRepeat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Coming from one-time mode, the day codes "1" to "7" of the checked boxes (in the
                    // row's order, Sunday first) are loaded. The checkboxes are not changed here, so
                    // in repeat mode the list stays as checked.
                    if (remiddingCycle == 0) {
                        dayList.clear();
                        for (int i = 1; i < 8; i++) {
                            if (((CheckBox) mLLReminder.getChildAt(i - 1)).isChecked()) {
                                dayList.add(String.valueOf(i));
                            }
                        }
                    }
                    mTvReminderTime.setText("重复提醒");
                    // The picked one-time date is hidden, but excuteContent_one keeps its value in
                    // case the user switches back.
                    mTvReminderTimeSelected.setVisibility(View.GONE);
                    remiddingCycle = 1;
                    mLLReminder.setVisibility(View.VISIBLE);
                    mBottomSheetDialog.dismiss();
                }
            });
            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mBottomSheetDialog.dismiss();
                }
            });
            mBottomSheetDialog.setContentView(view);
            mBottomSheetDialog.setCancelable(true);
            mBottomSheetDialog.setCanceledOnTouchOutside(true);
            // The behavior is looked up on the sheet container the design library creates, which
            // exists once setContentView has run.
            View dialog_view = mBottomSheetDialog.getDelegate().findViewById(R.id.design_bottom_sheet);
            final BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(dialog_view);
            bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                @Override
                public void onStateChanged(@NonNull View bottomSheet, int newState) {
                    // When the sheet is swiped away, the dialog is dismissed and the behavior is
                    // reset to collapsed, so the reused dialog does not reopen in the hidden
                    // state.
                    if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                        Log.i("BottomSheet", "onStateChanged");
                        mBottomSheetDialog.dismiss();
                        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    }
                }

                @Override
                public void onSlide(@NonNull View bottomSheet, float slideOffset) {

                }
            });
            mBottomSheetDialog.show();
        } else {
            mBottomSheetDialog.show();
        }
    }

    /**
     * Reuses the time sheet's layout with its two options relabelled. The first option sets type 0
     * and the second sets type 1, and the label text follows the choice.
     */
    private void showSelectReminderWayDialog() {
        if (mWayBottomSheetDialog == null) {
            mWayBottomSheetDialog = new BottomSheetDialog(this);
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_layout_select_reminder_time, null);
            TextView mTvOne = view.findViewById(R.id.tv_one);
            TextView mTvRepeat = view.findViewById(R.id.tv_repeat);
            TextView tv_cancel = view.findViewById(R.id.tv_cancel);
            mTvOne.setText("短信提醒");
            mTvRepeat.setText("电话提醒");
            mTvOne.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    remiddingType = 0;
                    mTvReminderWay.setText("短信提醒");
                    mWayBottomSheetDialog.dismiss();
                }
            });
            mTvRepeat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    remiddingType = 1;
                    mTvReminderWay.setText("电话提醒");
                    mWayBottomSheetDialog.dismiss();
                }
            });
            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mWayBottomSheetDialog.dismiss();
                }
            });
            mWayBottomSheetDialog.setContentView(view);
            mWayBottomSheetDialog.setCancelable(true);
            mWayBottomSheetDialog.setCanceledOnTouchOutside(true);
            View dialog_view = mWayBottomSheetDialog.getDelegate().findViewById(R.id.design_bottom_sheet);
            final BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(dialog_view);
            bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                @Override
                public void onStateChanged(@NonNull View bottomSheet, int newState) {
                    if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                        Log.i("BottomSheet", "onStateChanged");
                        mWayBottomSheetDialog.dismiss();
                        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    }
                }

                @Override
                public void onSlide(@NonNull View bottomSheet, float slideOffset) {

                }
            });
            mWayBottomSheetDialog.show();
        } else {
            mWayBottomSheetDialog.show();
        }
    }

    /**
     * Joins the items with commas in list order, so ["4","2"] gives "4,2". An empty list gives ""
     * and null gives null.
     */
    private String listToString(List<String> list) {
        StringBuilder result = null;
        if (list == null) {
            return null;
        }
        result = new StringBuilder();
        // The flag skips the comma only before the first item.
        boolean first = true;
        //第一个前面不拼接","
        for (String string : list) {
            if (first) {
                first = false;
            } else {
                result.append(",");
            }
            result.append(string);
        }
        return result.toString();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs on every destroy, including after a save has finished the activity.
        RxSchedulers.clear();
    }
}
