/*
 * Turns the parent dialog into a one-field form whose title and hint follow inviteCode.
 * getDialogName reads the typed text back untrimmed.
 */
package com.galnedex.project.lovefamily.widget.dailog;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.galnedex.project.lovefamily.R;
import com.galnedex.project.lovefamily.utils.CustomDialog;

/**
 * 输入家庭昵称 (创建家庭) 或邀请码 (加入家庭) 的对话框, 创建即显示; 按钮由调用方处理, 不会自动关闭
 */
public class FamilyCreateDialog extends CustomDialog {
    private EditText mName;

    public FamilyCreateDialog(Context context, boolean inviteCode) {
        super(context);
        setTitle(inviteCode ? "加入家庭" : "创建家庭");
        // The input field comes from the parent's dialog_custom layout and is made visible here.
        mName = (EditText) findViewById(R.id.dialog_input);
        mName.setVisibility(View.VISIBLE);
        mName.setHint(inviteCode ? "请输入邀请码" : "请输入家庭昵称");
    }

    /**
     * Sets the button's listener directly. Unlike the parent's two-argument setter, it neither
     * closes the dialog nor changes the button text.
     */
    public void setPositiveButton(View.OnClickListener listener) {
        findViewById(R.id.dialog_positive).setOnClickListener(listener);
    }

    public void setNegativeButton(View.OnClickListener listener) {
        findViewById(R.id.dialog_negative).setOnClickListener(listener);
    }

    public String getDialogName() {
        return mName.getText().toString();
    }
}
