/*
 * A titled dialog built from R.layout.dialog_custom, with a message and cancel/confirm buttons.
 * The constructor already shows it, so the setters change a dialog that is on screen. Each button
 * closes the dialog before running its listener.
 */
package com.galnedex.project.lovefamily.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.galnedex.project.lovefamily.R;

/**
 * 标题、内容加取消/确定两个按钮的提示框, 创建即显示; 点任一按钮先关闭再回调
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context);
        // The no-title feature has to be requested before setContentView, which is why it comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_custom);
        show();
    }

    /**
     * Writes to the layout's own title view, because the window title was turned off in the
     * constructor.
     */
    @Override
    public void setTitle(CharSequence title) {
        ((TextView) findViewById(R.id.dialog_title)).setText(title);
    }

    public void setMessage(String message) {
        TextView view = (TextView) findViewById(R.id.dialog_message);
        view.setText(message);
        view.setVisibility(View.VISIBLE);
    }

    public void setPositiveButton(String text, View.OnClickListener listener) {
        setButton(R.id.dialog_positive, text, listener);
    }

    public void setNegativeButton(String text, View.OnClickListener listener) {
        setButton(R.id.dialog_negative, text, listener);
    }

    private void setButton(int id, String text, final View.OnClickListener listener) {
        Button button = (Button) findViewById(id);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs after the dialog has closed, and it must not be null.
                dismiss();
                listener.onClick(v);
            }
        });
    }
}
