/*
 * Builds and submits a reminder: the user picks a one-off date or a set of weekdays, a target
 * person, SMS or voice delivery and the text, then taps save. The choices live in fields shared by
 * many callbacks; they are filled by two bottom sheets, a date picker and two child screens whose
 * results return through onActivityResult. An hour-and-minute picker is embedded in the page and
 * owns the save button. Once the save checks pass, returnData fires that picker's listener, which
 * builds a request map, posts it through RetrofitUtils.api.saveReminderData and closes the screen.
 * ButterKnife must bind before the pickers are built, because both pickers use bound views.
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
 * Keeps the whole form state in instance fields rather than in the views. Every submit path reads
 * these fields when save is tapped, so a value only counts once its handler has stored it.
 */
public class AddLifeReminderActivity extends BaseActivity {

    @BindView(R.id.tv_reminder_time_selected)
    TextView mTvReminderTimeSelected;
    /**
     * Sheet for choosing SMS or voice. It is created on first use and reused afterwards, so its
     * click handlers are attached only once.
     */
    private BottomSheetDialog mWayBottomSheetDialog;
    /**
     * Sheet for choosing once versus repeat, also created lazily and then cached for reuse.
     */
    private BottomSheetDialog mBottomSheetDialog;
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
    @BindView(R.id.tv_reminder_time)
    TextView mTvReminderTime;
    @BindView(R.id.tv_reminder_object)
    TextView mTvReminderObject;
    @BindView(R.id.tv_reminder_way)
    TextView mTvReminderWay;
    @BindView(R.id.tv_reminder_content)
    TextView mTvReminderContent;
    @BindView(R.id.ll_reminder)
    LinearLayout mLLReminder;
    @BindView(R.id.optionspicker)
    LinearLayout mRlContainer;
    @BindView(R.id.iv_save_reminder)
    ImageView mIvSaveReminder;
    /**
     * Weekday codes sent for repeat reminders, "1" for Sunday through "7" for Saturday.
     * initListener seeds it with all seven codes, and each checkbox then adds or removes one
     * string.
     */
    private List<String> dayList = new ArrayList<>();
    /**
     * Logged-in user loaded in onCreate. Its customerId becomes senderId and its token goes with
     * the save call.
     */
    private UserInfoEntity wholeUser = null;
    /**
     * Target person returned by the object-selection screen. Save refuses to submit while this is
     * null.
     */
    private HomeListBean.DataBean mObjectDataBean;
    private int remiddingCycle = 1; //提醒周期，0 仅此一次  1 重复提醒
    private String remiddingContent;
    private int remiddingType = 2; //提醒类型 0 短信提醒 1 语音提醒 2 尚未选择提醒方式
    private TimePickerView pvCustomTime, pvTime;
    private String excuteContent_one; //仅需一次的执行日期
    private String excuteContent_repeat; //重复提醒的执行时间
    /**
     * Kept in a field so the date picker and its listener are created together in initTimePicker.
     */
    private TimePickerView.OnTimeSelectListener mOnDateSelectListener;
    /**
     * Listener run by pvCustomTime.returnData(). It is the only place the save request is sent.
     */
    private TimePickerView.OnTimeSelectListener mOnTimeSelectListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_reminder);
        // Binding must come before the init calls: initCustomTimePicker wires mIvSaveReminder and
        // shows the picker inside mRlContainer, and initListener uses the checkbox fields.
        ButterKnife.bind(this);
        // Loaded once; a later change to the stored user does not reach this screen.
        wholeUser = UserDao.getInstance(this).query();
        // Builds and at once shows the embedded time picker, so it is visible as soon as the page
        // opens.
        initCustomTimePicker();
        initTimePicker();
        initListener();
    }

    /**
     * Date-only picker for one-off reminders, with year, month and day wheels. It starts on today,
     * and dates before today can't be chosen.
     */
    private void initTimePicker() {//初始化日期选择器
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        // Fixed upper bound for the selectable date. Calendar months are zero-based, so the second
        // argument is one less than the calendar month.
        endDate.set(2027, 11, 28);
        //日期选择器
        mOnDateSelectListener = new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Stored as yyyy-MM-dd. The one-off branch of mOnTimeSelectListener later appends
                // " HH:mm" to this string and parses the pair back.
                excuteContent_one = getTime(date);
                mTvReminderTimeSelected.setVisibility(View.VISIBLE);
                mTvReminderTimeSelected.setText(excuteContent_one);
            }
        };
        // Not shown here. It opens only when the user picks the once option in the time sheet.
        pvTime = new TimePickerView.Builder(this, mOnDateSelectListener)
                .setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("年", "月", "日", "", "", "")
                .setDividerColor(Color.DKGRAY)
                .setLineSpacingMultiplier(1.2f)
                .setContentSize(20)
                .setCancelColor(ContextCompat.getColor(this, R.color.colorPrimary))
                .setSubmitColor(ContextCompat.getColor(this, R.color.colorPrimary))
                .isCenterLabel(true)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .build();
    }

    /**
     * Embedded hour-and-minute picker that also carries the save button. Its range and start date
     * matter less than those of pvTime, because only its hour and minute are used.
     */
    private void initCustomTimePicker() {
        Calendar selectedDate = Calendar.getInstance();
        //起始时间
        Calendar startDate = Calendar.getInstance();
        startDate.set(2014, 1, 23);
        //结束时间
        Calendar endDate = Calendar.getInstance();
        endDate.set(2027, 2, 28);
        //时间选择器
        mOnTimeSelectListener = new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Map keys are sent exactly as written here. excuteContent is added by whichever
                // cycle branch matches.
                Map<String, String> map = new HashMap<>();
                map.put("senderId", wholeUser.customerId);
                map.put("receverId", mObjectDataBean.getMonitoredId());
                map.put("remiddingContent", remiddingContent);
                map.put("remiddingType", String.valueOf(remiddingType));
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.CHINA);//设置日期格式
                // Repeat mode joins the weekday codes and the time with a pipe. For example,
                // dayList ["2","4"] and 08:30 give "2,4|08:30".
                if (remiddingCycle == 1) {
                    excuteContent_repeat = listToString(dayList);
                    excuteContent_repeat = excuteContent_repeat + "|" + sdf.format(date);
                    map.put("excuteContent", excuteContent_repeat);
                }
                // One-off mode joins the stored date with the picked time. For example,
                // "2030-05-01" and 09:15 give "2030-05-01 09:15". That string is parsed back so it
                // can be compared with the current clock.
                if (remiddingCycle == 0) {
                    String time = excuteContent_one + " " + sdf.format(date);
                    SimpleDateFormat fullFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);//设置日期格式
                    try {
                        Date d = fullFormat.parse(time);
                        // A value of zero or less means the moment has passed or is now. The
                        // listener then returns before any request is built, and the page stays
                        // open.
                        long diff = d.getTime() - System.currentTimeMillis();//差值单位为毫秒
                        if (diff > 0) {
                            map.put("excuteContent", time);
                        } else {
                            Toast.makeText(AddLifeReminderActivity.this, "提醒时间只可以设置当前时间之后的时间", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                map.put("remiddingCycle", String.valueOf(remiddingCycle));
                map.put("isNotify", "0");
                // getInstance is called for its side effect before the static api field is used,
                // so that api is set up first.
                RetrofitUtils.getInstance(AddLifeReminderActivity.this);
                // The map is passed through DESUtil.getItems, together with DESUtil.stimestamp and
                // the user's token.
                RetrofitUtils.api.saveReminderData(DESUtil.getItems(map), DESUtil.stimestamp, wholeUser.token)
                        .compose(RxSchedulers.<ResultData<String>>compose())
                        .subscribe(new BaseObserver<String>(AddLifeReminderActivity.this, true) {
                            @Override
                            public void onHandlerSuccess(ResultData<String> result) {
                                // result.ok only chooses which toast appears. Both branches then
                                // set result code 1 and close the screen.
                                if (result.ok) {
                                    Toast.makeText(AddLifeReminderActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(AddLifeReminderActivity.this, "提交失败，请稍后再试", Toast.LENGTH_SHORT).show();
                                }
                                // Returns the launching Intent with result code 1, so the caller
                                // can tell that a submit reply came back.
                                Intent intent = getIntent();
                                setResult(1, intent);
                                finish();
                            }

                            @Override
                            public void onError(Throwable e) {
                                // On a network error the screen closes without setResult, so the
                                // caller receives no result code 1.
                                super.onError(e);
                                Toast.makeText(AddLifeReminderActivity.this, "提交失败，请稍后再试", Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        });
            }
        };
        //时间选择器
        pvCustomTime = new TimePickerView.Builder(this, mOnTimeSelectListener)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setLayoutRes(R.layout.pickerview_custom_time, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        // The save button is wired here because the picker's custom layout is
                        // built only when this callback runs.
                        mIvSaveReminder.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Checks run in a fixed order and show one toast for the first
                                // failure: date or weekdays for the chosen cycle, then person,
                                // delivery way, content present, content length of 60 or less, and
                                // finally no special characters when voice is chosen.
                                if (excuteContent_one == null && remiddingCycle == 0) {
                                    Toast.makeText(AddLifeReminderActivity.this, "请选择提醒日期", Toast.LENGTH_SHORT).show();
                                } else if (dayList.size() <= 0 && remiddingCycle == 1) {
                                    Toast.makeText(AddLifeReminderActivity.this, "请选择提醒周期", Toast.LENGTH_SHORT).show();
                                } else if (mObjectDataBean == null) {
                                    Toast.makeText(AddLifeReminderActivity.this, "请选择提醒对象", Toast.LENGTH_SHORT).show();
                                } else if (remiddingType == 2) {
                                    Toast.makeText(AddLifeReminderActivity.this, "请选择提醒方式", Toast.LENGTH_SHORT).show();
                                } else if (remiddingContent == null || remiddingContent.isEmpty()) {
                                    Toast.makeText(AddLifeReminderActivity.this, "请输入提醒内容", Toast.LENGTH_SHORT).show();
                                } else if (remiddingContent.length() > 60) {
                                    Toast.makeText(AddLifeReminderActivity.this, "提醒内容超过60字，请重新修改", Toast.LENGTH_SHORT).show();
                                } else if ((remiddingType == 1) & isSpecialChar(remiddingContent)) {
                                    Toast.makeText(AddLifeReminderActivity.this, "语音提醒不可以有特殊字符，请重新修改", Toast.LENGTH_SHORT).show();
                                } else {
                                    // Makes the picker report its current hour and minute to
                                    // mOnTimeSelectListener, which does the submit.
                                    pvCustomTime.returnData();
                                }
                            }
                        });
                    }
                })
                .setContentSize(20)
                .setType(new boolean[]{false, false, false, true, true, false})
                .setLabel("年", "月", "日", "时", "分", "秒")
                .setLineSpacingMultiplier(1.8f)
                .setTextXOffset(0, 0, 0, 40, 0, -40)
                .isCenterLabel(false)
                .setDividerColor(0xFF24AD9D)
                .isDialog(false)
                .setDecorView(mRlContainer)
                .build();

        // With back-key cancelling off, the picker stays in the page; the back key goes to
        // onBackPressed, which closes the screen.
        pvCustomTime.setKeyBackCancelable(false);
        //隐藏弹出动画
        pvCustomTime.getInAnimation().cancel();
        //弹出时显示
        pvCustomTime.show();
    }

    //检查文字内容中是否含有特殊字符
    private boolean isSpecialChar(String str) {
        // Matches one space, ASCII punctuation or full-width punctuation, or a newline, carriage
        // return or tab. Any single match is enough.
        String regEx = "[ _`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]|\n|\r|\t";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        // find() succeeds on a match anywhere in the text. For example, "Take pills." is rejected
        // for voice because of the period.
        return m.find();
    }

    /**
     * Seeds dayList with "1" to "7" before the listeners are attached. Each listener then appends
     * its code when checked and removes the first matching entry when unchecked.
     */
    private void initListener() {
        // The loop runs for i = 1 through 7, giving the seven codes "1" to "7".
        for (int i = 1; i < 8; i++) {
            dayList.add(String.valueOf(i));
        }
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
     * Gives the date part only, as yyyy-MM-dd, matching the pattern the one-off branch uses to
     * parse the full time.
     */
    private String getTime(Date date) {//可根据需要自行截取数据显示
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        return format.format(date);
    }

    /**
     * Handles the back arrow and the four form rows. Object and content are picked on separate
     * screens with request codes 2 and 3, and onActivityResult reads those codes back.
     */
    @OnClick({R.id.rl_reminder_time, R.id.rl_reminder_object, R.id.rl_reminder_way,
            R.id.rl_reminder_content, R.id.back})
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
                // Passes the current name so the selection screen can show what was picked before.
                // The text is empty until a person has been returned once.
                if (!mTvReminderObject.getText().toString().trim().isEmpty()) {//用户已经选择过了
                    objectIntent.putExtra("nickname", mTvReminderObject.getText().toString().trim());
                }
                startActivityForResult(objectIntent, 2);
                break;
            case R.id.rl_reminder_way:
                showSelectReminderWayDialog();
                break;
            case R.id.rl_reminder_content:
                Intent intent = new Intent(this, AddReminderContentActivity.class);
                // Sends the existing text for editing, and always sends the type so that screen
                // knows whether voice or SMS is chosen; 2 means no way chosen yet.
                if (remiddingContent != null) {//用户已经选择过了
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
        // Only result code 1 is taken as a real selection, so a cancelled child screen leaves the
        // earlier choice as it was.
        if (requestCode == 2 && resultCode == 1) {
            mObjectDataBean = (HomeListBean.DataBean) data.getSerializableExtra("customer");
            // Shows the nickname, or the phone number when the nickname is null.
            mTvReminderObject.setText(mObjectDataBean.getNickName() == null ? mObjectDataBean.getPhone() : mObjectDataBean.getNickName());
        }
        if (requestCode == 3 && resultCode == 1) {
            remiddingContent = data.getStringExtra("content");
            mTvReminderContent.setText(remiddingContent);
        }
    }

    /**
     * Once sets cycle 0, hides the weekday row and opens the date picker; repeat sets cycle 1 and
     * shows the weekday row. Neither option clears values stored by the other, such as
     * excuteContent_one or dayList.
     */
    private void showSelectReminderTimeDialog() {
        // The first call builds and wires the dialog; later calls only show the cached one.
        if (mBottomSheetDialog == null) {
            mBottomSheetDialog = new BottomSheetDialog(this);
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_layout_select_reminder_time, null);
            TextView mTvOne = view.findViewById(R.id.tv_one);
            TextView mTvRepeat = view.findViewById(R.id.tv_repeat);
            TextView tv_cancel = view.findViewById(R.id.tv_cancel);
            mTvOne.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mTvReminderTime.setText("仅此一次");
                    remiddingCycle = 0;
                    mLLReminder.setVisibility(View.GONE);
                    mTvReminderTimeSelected.setVisibility(View.VISIBLE);
                    mBottomSheetDialog.dismiss();
                    // Opens the date picker right after the sheet closes, so the one-off date is
                    // asked for at once.
                    pvTime.show();
                }
            });
            mTvRepeat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mTvReminderTime.setText("重复提醒");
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
            // design_bottom_sheet is the container BottomSheetDialog puts the content in; its
            // behavior is needed to watch the sheet's state.
            View dialog_view = mBottomSheetDialog.getDelegate().findViewById(R.id.design_bottom_sheet);
            final BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(dialog_view);
            bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                @Override
                public void onStateChanged(@NonNull View bottomSheet, int newState) {
                    if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                        Log.i("BottomSheet", "onStateChanged");
                        mBottomSheetDialog.dismiss();
                        // After a swipe-to-hide, the behavior is set back to collapsed, so the
                        // cached dialog opens visible the next time show() is called.
                        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    }
                }

                @Override
                public void onSlide(@NonNull View bottomSheet, float slideOffset) {

                }
            });
            mBottomSheetDialog.show();
        } else {
            // Reuses the dialog built earlier, so the listeners attached on the first call stay in
            // effect.
            mBottomSheetDialog.show();
        }
    }

    /**
     * Reuses the time sheet's layout, relabels its two options, and maps them to remiddingType 0
     * (SMS) and 1 (voice). Cancel leaves the earlier value, which starts as 2.
     */
    private void showSelectReminderWayDialog() {
        if (mWayBottomSheetDialog == null) {
            mWayBottomSheetDialog = new BottomSheetDialog(this);
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_layout_select_reminder_time, null);
            TextView mTvOne = view.findViewById(R.id.tv_one);
            TextView mTvRepeat = view.findViewById(R.id.tv_repeat);
            TextView tv_cancel = view.findViewById(R.id.tv_cancel);

            // The labels are replaced in code; the layout file holds the once/repeat text.
            mTvOne.setText("短信提醒");
            mTvRepeat.setText("语音提醒");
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
                    // Picking voice brings in the special-character check on save. That check is
                    // applied only when the type is 1.
                    remiddingType = 1;
                    mTvReminderWay.setText("语音提醒");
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
     * Joins the entries with commas and nothing before the first. A null list gives null and an
     * empty list gives ""; for example, ["1","3","5"] gives "1,3,5".
     */
    private String listToString(List<String> list) {
        if (list == null) {
            return null;
        }
        StringBuilder result = new StringBuilder();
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
    public void onBackPressed() {
        // Closes the screen directly, whatever is open, including a shown bottom sheet.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy, tied to the RxSchedulers.compose call that the save request
        // goes through.
        RxSchedulers.clear();
    }
}
