/*
 * Lets the user pick weekdays for a repeating reminder and returns them to the caller. Each of the
 * seven checkboxes adds or removes its day number in dayList as it is toggled, with Sunday as "1"
 * through Saturday as "7". The confirm button joins the list with commas into the "day" extra and
 * finishes with result code 1. The back icon finishes without setting a result.
 */
package com.galnedex.project.lovefamily.activity.reminder;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galnedex.project.lovefamily.R;
import com.galnedex.project.lovefamily.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 类功能描述：选择重复日期
 */
public class SelectReminderDateActivity extends BaseActivity {

  @BindView(R.id.tv_sunday) CheckBox mTvSunDay;
  @BindView(R.id.tv_monday) CheckBox mTvMonday;
  @BindView(R.id.tv_tuesday) CheckBox mTvTuestDay;
  @BindView(R.id.tv_wednesday) CheckBox mTvWednesday;
  @BindView(R.id.tv_thursday) CheckBox mTvThursday;
  @BindView(R.id.tv_friday) CheckBox mTvFriday;
  @BindView(R.id.tv_Saturday) CheckBox mTvSaturday;
  /**
   * Holds the days in the order they were checked, not in weekday order: checking Friday then
   * Monday gives ["6", "2"]. Only changes made after the listeners are set are tracked.
   */
  private List<String> dayList = new ArrayList<>();

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_select_reminder_date);
    // Binding must come before the listener setup below, which uses the bound fields.
    ButterKnife.bind(this);

    mTvSunDay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        if (b) {
          dayList.add("1");
        } else {
          // remove(Object) drops the matching string. If the string is absent, nothing changes.
          dayList.remove("1");
        }
      }
    });

    mTvMonday.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        if (b) {
          dayList.add("2");
        } else {
          dayList.remove("2");
        }
      }
    });

    mTvTuestDay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        if (b) {
          dayList.add("3");
        } else {
          dayList.remove("3");
        }
      }
    });

    mTvWednesday.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        if (b) {
          dayList.add("4");
        } else {
          dayList.remove("4");
        }
      }
    });

    mTvThursday.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        if (b) {
          dayList.add("5");
        } else {
          dayList.remove("5");
        }
      }
    });

    mTvFriday.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        if (b) {
          dayList.add("6");
        } else {
          dayList.remove("6");
        }
      }
    });

    mTvSaturday.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        if (b) {
          dayList.add("7");
        } else {
          dayList.remove("7");
        }
      }
    });
  }

  @OnClick({ R.id.iv_back_title, R.id.right_btn })
  public void handlerEvent(View view) {
    switch (view.getId()) {
      case R.id.iv_back_title:
        // No setResult is called here, so the caller gets RESULT_CANCELED and no data.
        finish();
        break;
      case R.id.right_btn:
        // The launching intent is reused to carry the result, so its original extras go back with
        // "day".
        Intent intent = getIntent();
        intent.putExtra("day", listToString(dayList));
        Log.d("xys", listToString(dayList));
        // The result code is 1, not RESULT_OK (-1), so a caller that checks for RESULT_OK would
        // not match.
        setResult(1, intent);
        finish();
        break;
    }
  }

  /**
   * Joins the items with commas and no spaces. ["2", "6"] gives "2,6", an empty list gives an
   * empty string, and null gives null.
   */
  private String listToString(List<String> list) {
    if (list == null) {
      return null;
    }
    StringBuilder sb = new StringBuilder();
    // Stays false until the first item is written, so commas appear only between items.
    boolean flag = false;
    for (String string : list) {
      if (flag) {
        sb.append(",");
      } else {
        flag = true;
      }
      sb.append(string);
    }
    return sb.toString();
  }
}
