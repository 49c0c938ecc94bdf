/*
 * Shows the join-method layout at once. The listener passed to setRadioGroup receives each change
 * of the checked button in join_rg, and nothing here closes the dialog.
 */
package com.galnedex.project.lovefamily.widget.dailog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.RadioGroup;

import com.galnedex.project.lovefamily.R;

/**
 * 选择加入家庭的方式: 扫码 (scan_rb) 或输入邀请码 (ver_rb), 创建即显示
 */
public class FamilyJoinDialog extends Dialog {

    public FamilyJoinDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_family_join);
        show();
    }

    public void setRadioGroup(RadioGroup.OnCheckedChangeListener listener) {
        ((RadioGroup) findViewById(R.id.join_rg)).setOnCheckedChangeListener(listener);
    }
}
