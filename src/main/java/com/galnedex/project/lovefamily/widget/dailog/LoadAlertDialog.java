/*
 * Holds two unrelated dialogs, each shown from its constructor. One is a plain spinner for
 * requests; the other is a phone-number editor that reports the entered number through EventBus
 * rather than through a listener.
 */
package com.galnedex.project.lovefamily.widget.dailog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galnedex.project.lovefamily.R;
import com.galnedex.project.lovefamily.data.entity.DataSynEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 请求时的加载框, 创建即显示
 */
public class LoadAlertDialog extends Dialog {

    public LoadAlertDialog(Context context) {
        super(context);
        setContentView(new ProgressBar(context));
        // Only outside taps are blocked; the back key can still cancel the spinner.
        setCanceledOnTouchOutside(false);
        // Skipped for a non-Activity context or for an Activity that is finishing, where showing a
        // dialog on the closing window could throw. In that case the dialog exists but stays
        // hidden.
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            show();
        }
    }

    /**
     * 编辑号码的输入框, 创建即显示; 确定时发出 DataSynEvent (msgType 为 type, msg 为输入的号码)
     */
    public LoadAlertDialog(Context context, final int type, String number) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_custom);
        ((TextView) findViewById(R.id.dialog_title)).setText("请输入号码");
        final EditText input = (EditText) findViewById(R.id.dialog_input);
        input.setVisibility(View.VISIBLE);
        // The phone input type brings up the numeric phone keypad.
        input.setInputType(InputType.TYPE_CLASS_PHONE);
        input.setText(number);
        findViewById(R.id.dialog_negative).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.dialog_positive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataSynEvent event = new DataSynEvent();
                event.setMsgType(type);
                // The text is trimmed and posted even when it is empty; subscribers tell edits
                // apart by msgType.
                event.setMsg(input.getText().toString().trim());
                EventBus.getDefault().post(event);
                dismiss();
            }
        });
        show();
    }
}
