/*
 * Shows the name and phone fields from dialog_watch_edite at once and leaves both buttons to the
 * caller, since neither closes the dialog by itself. Both getters trim, so blank input reads as an
 * empty string.
 */
package com.galnedex.project.lovefamily.widget.dailog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.galnedex.project.lovefamily.R;

/**
 * 编辑手表里的一个号码和它的姓名 (可不填), 创建即显示
 */
public class WatchEditeDialog extends Dialog {
    private final EditText phone;
    private final EditText name;

    public WatchEditeDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_watch_edite);
        phone = (EditText) findViewById(R.id.dialog_phone);
        name = (EditText) findViewById(R.id.dialog_name);
        show();
    }

    /**
     * Replaces any earlier listener on dialog_ok; dialog_cancel is handled the same way below.
     */
    public void setPositiveButton(View.OnClickListener listener) {
        findViewById(R.id.dialog_ok).setOnClickListener(listener);
    }

    public void setNegativeButton(View.OnClickListener listener) {
        findViewById(R.id.dialog_cancel).setOnClickListener(listener);
    }

    public String getDialogPhone() {
        return phone.getText().toString().trim();
    }

    public String getDialogName() {
        return name.getText().toString().trim();
    }
}
