package com.galnedex.project.lovefamily.widget.dailog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * 请求时的加载框, 创建即显示
 */
public class LoadAlertDialog extends Dialog {

    public LoadAlertDialog(Context context) {
        super(context);
        setContentView(new ProgressBar(context));
        setCanceledOnTouchOutside(false);
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            show();
        }
    }
}
