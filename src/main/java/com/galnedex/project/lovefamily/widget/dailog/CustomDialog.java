/*
 * Builds the app's utils.CustomDialog with a fixed title, the given message and confirm/cancel
 * buttons, and reports the tap as 1 or 0. That dialog closes itself before its listener runs, so
 * the callback receives a dialog that is already dismissed.
 */
package com.galnedex.project.lovefamily.widget.dailog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * 确认框: 确定回调 index 1, 取消回调 index 0
 */
public class CustomDialog {

    public interface AlertCallback {
        void callback(DialogInterface dialog, int index);
    }

    public static void showAlert(Context context, String message, final AlertCallback callback) {
        // Fully qualified because this class has the same simple name.
        final com.galnedex.project.lovefamily.utils.CustomDialog dialog =
                new com.galnedex.project.lovefamily.utils.CustomDialog(context);
        dialog.setTitle("提示");
        dialog.setMessage(message);
        dialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.callback(dialog, 1);
            }
        });
        dialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.callback(dialog, 0);
            }
        });
    }
}
