/*
 * A themed dialog that shows only a ProgressBar. The back key and outside taps cannot close it, so
 * the code that opens it must dismiss it.
 */
package com.galnedex.project.lovefamily.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * 等待框
 */
public class WaitDialog extends Dialog {

    public WaitDialog(Context context, int theme) {
        super(context, theme);
        setContentView(new ProgressBar(context));
        setCancelable(false);
    }
}
