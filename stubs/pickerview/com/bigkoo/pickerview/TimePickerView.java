/*
 * Stand-in for the pickerview library's TimePickerView (com.bigkoo.pickerview): a small working
 * replacement on NumberPicker wheels. It shows a wheel for each field that setType turns on (year,
 * month, day, hour, minute, second), each followed by its label, set to setDate's date; the years
 * run over setRangDate's years. Without setLayoutRes it has a cancel and a submit button and shows
 * at the bottom of the activity; with it, the wheels go into the custom layout's view with the id
 * "timepicker" (or at the end of the layout). show() puts it into setDecorView's view when one is
 * given. Submit and returnData() hand the picked date to the OnTimeSelectListener. What only the
 * library's own wheels draw (divider colour, line spacing, centred labels, text offsets, text size)
 * is accepted and not drawn, and it always shows inline, never as a dialog.
 */
package com.bigkoo.pickerview;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.CustomListener;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final int[] MIN = {0, 1, 1, 0, 0, 0};
    private static final int[] MAX = {0, 12, 31, 23, 59, 59};

    private final Builder builder;
    private final View root;
    private final NumberPicker[] wheels = new NumberPicker[6];
    private final Animation inAnimation = new AlphaAnimation(0, 1);
    private boolean keyBackCancelable = true;

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    private TimePickerView(Builder builder) {
        this.builder = builder;
        Context context = builder.context;
        ViewGroup wheelRow;
        if (builder.layoutRes != 0) {
            root = LayoutInflater.from(context).inflate(builder.layoutRes, null);
            View timepicker = root.findViewById(context.getResources()
                    .getIdentifier("timepicker", "id", context.getPackageName()));
            wheelRow = timepicker instanceof ViewGroup ? (ViewGroup) timepicker : (ViewGroup) root;
        } else {
            LinearLayout panel = new LinearLayout(context);
            panel.setOrientation(LinearLayout.VERTICAL);
            panel.setBackgroundColor(0xFFFFFFFF);
            LinearLayout bar = new LinearLayout(context);
            bar.addView(button("取消", builder.cancelColor), new LinearLayout.LayoutParams(0, -2, 1));
            bar.addView(button("确定", builder.submitColor), new LinearLayout.LayoutParams(0, -2, 1));
            panel.addView(bar);
            wheelRow = new LinearLayout(context);
            ((LinearLayout) wheelRow).setGravity(Gravity.CENTER);
            panel.addView(wheelRow);
            root = panel;
        }
        for (int i = 0; i < FIELDS.length; i++) {
            if (builder.type[i]) {
                wheels[i] = new NumberPicker(context);
                wheels[i].setMinValue(i == 0 ? Math.min(builder.startYear, builder.endYear) : MIN[i]);
                wheels[i].setMaxValue(i == 0 ? Math.max(builder.startYear, builder.endYear) : MAX[i]);
                wheels[i].setValue(builder.date.get(FIELDS[i]) + (i == 1 ? 1 : 0));
                wheelRow.addView(wheels[i]);
                TextView label = new TextView(context);
                label.setText(builder.labels[i]);
                wheelRow.addView(label);
            }
        }
        root.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode != KeyEvent.KEYCODE_BACK || !keyBackCancelable || !isShowing()) {
                    return false;
                }
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    dismiss();
                }
                return true;
            }
        });
        if (builder.customListener != null) {
            builder.customListener.customLayout(root);
        }
    }

    /** Cancel dismisses; submit hands on the picked date, then dismisses. */
    private Button button(final String text, int color) {
        Button button = new Button(builder.context);
        button.setText(text);
        button.setTextColor(color);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (text.equals("确定")) {
                    returnData(v);
                }
                dismiss();
            }
        });
        return button;
    }

    public void show() {
        if (!isShowing()) {
            if (builder.decorView != null) {
                builder.decorView.addView(root, new ViewGroup.LayoutParams(-1, -2));
            } else {
                ((ViewGroup) ((Activity) builder.context).findViewById(android.R.id.content))
                        .addView(root, new FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM));
            }
        }
        // a cancelled in-animation is not played
        if (inAnimation.getStartTime() != Long.MIN_VALUE) {
            inAnimation.setDuration(300);
            root.startAnimation(inAnimation);
        }
        if (keyBackCancelable) {
            root.setFocusableInTouchMode(true);
            root.requestFocus();
        }
    }

    private boolean isShowing() {
        return root.getParent() != null;
    }

    public void dismiss() {
        if (isShowing()) {
            ((ViewGroup) root.getParent()).removeView(root);
        }
    }

    public void setKeyBackCancelable(boolean cancelable) {
        keyBackCancelable = cancelable;
    }

    public Animation getInAnimation() {
        return inAnimation;
    }

    /** Hands the date of the wheels to the listener; the fields without a wheel keep setDate's values. */
    public void returnData() {
        returnData(null);
    }

    private void returnData(View clickView) {
        Calendar picked = (Calendar) builder.date.clone();
        picked.set(Calendar.DAY_OF_MONTH, 1);
        for (int i = 0; i < FIELDS.length; i++) {
            if (wheels[i] != null && i != 2) {
                picked.set(FIELDS[i], wheels[i].getValue() - (i == 1 ? 1 : 0));
            }
        }
        int day = wheels[2] != null ? wheels[2].getValue() : builder.date.get(Calendar.DAY_OF_MONTH);
        picked.set(Calendar.DAY_OF_MONTH, Math.min(day, picked.getActualMaximum(Calendar.DAY_OF_MONTH)));
        builder.listener.onTimeSelect(picked.getTime(), clickView);
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private boolean[] type = {true, true, true, true, true, true};
        private String[] labels = {"", "", "", "", "", ""};
        private Calendar date = Calendar.getInstance();
        private int startYear = 1900;
        private int endYear = 2100;
        private int layoutRes;
        private CustomListener customListener;
        private ViewGroup decorView;
        private int cancelColor = 0xFF057DFF;
        private int submitColor = 0xFF057DFF;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        /** year, month, day, hour, minute, second */
        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        public Builder setLabel(String... labels) {
            this.labels = labels;
            return this;
        }

        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        public Builder setRangDate(Calendar startDate, Calendar endDate) {
            startYear = startDate.get(Calendar.YEAR);
            endYear = endDate.get(Calendar.YEAR);
            return this;
        }

        public Builder setLayoutRes(int layoutRes, CustomListener customListener) {
            this.layoutRes = layoutRes;
            this.customListener = customListener;
            return this;
        }

        public Builder setDecorView(ViewGroup decorView) {
            this.decorView = decorView;
            return this;
        }

        public Builder setCancelColor(int color) {
            cancelColor = color;
            return this;
        }

        public Builder setSubmitColor(int color) {
            submitColor = color;
            return this;
        }

        public Builder setDividerColor(int color) {
            return this;
        }

        public Builder setLineSpacingMultiplier(float multiplier) {
            return this;
        }

        public Builder setContentSize(int size) {
            return this;
        }

        public Builder isCenterLabel(boolean centerLabel) {
            return this;
        }

        public Builder setTextXOffset(int... offsets) {
            return this;
        }

        public Builder isDialog(boolean dialog) {
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
