/*
 * Abstract RxJava observer for ResultData responses. It dismisses an optional loading dialog when
 * a value or an error arrives and hands each whole ResultData to the subclass through
 * onHandlerSuccess. On errors it shows a short timeout toast for socket timeouts and connection
 * failures; other errors are only logged.
 */
package com.galnedex.project.lovefamily.net;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.galnedex.project.lovefamily.data.entity.ResultData;
import com.galnedex.project.lovefamily.widget.dailog.LoadAlertDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;

public abstract class BaseObserver<T> implements Observer<ResultData<T>> {

    private Context mContext;
    LoadAlertDialog loadAlertDialog = null;

    /**
     * The application context is kept for toasts, while the dialog is built from the caller's
     * context, since a dialog window needs an Activity context. A false flag leaves the dialog
     * null.
     */
    public BaseObserver(Context context, boolean flag) {
        this.mContext = context.getApplicationContext();
        if (flag) {
            loadAlertDialog = new LoadAlertDialog(context);
        }
    }

    @Override
    public void onSubscribe(Disposable d) {
        Log.e("tag", "onSubscribe");
    }

    @Override
    public void onNext(ResultData<T> value) {
        if (loadAlertDialog != null) {
            loadAlertDialog.dismiss();
        }
        onHandlerSuccess(value);
    }

    @Override
    public void onError(Throwable e) {
        Log.e("BaseObserver", "error:" + Thread.currentThread().getName());
        try {
            if (loadAlertDialog != null) {
                loadAlertDialog.dismiss();
            }
            // Both branches show the same message, and any other error type shows nothing to the
            // user.
            if (e instanceof SocketTimeoutException) {//请求超时
                Toast.makeText(mContext, "连接超时", Toast.LENGTH_SHORT).show();
            } else if (e instanceof ConnectException || e instanceof ConnectTimeoutException) {//网络连接超时
                Toast.makeText(mContext, "连接超时", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public void onComplete() {
        Log.e("tag", "onComplete");
    }

    public abstract void onHandlerSuccess(ResultData<T> m);
}
