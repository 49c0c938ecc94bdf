/*
 * Abstract RxJava observer for ResultData responses that has no loading dialog. Each value goes
 * unchanged to onHandlerSuccess. On errors, a short timeout toast is shown for socket timeouts and
 * connection failures, while other errors are only logged. Its error handling matches BaseObserver
 * apart from the dialog.
 */
package com.galnedex.project.lovefamily.net;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.galnedex.project.lovefamily.data.entity.ResultData;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;

public abstract class BaseObserverWithOutLoading<T> implements Observer<ResultData<T>> {

    private Context mContext;

    public BaseObserverWithOutLoading(Context context, boolean flag) {
        // Only the application context is kept, so the observer holds no Activity reference for
        // its toasts.
        this.mContext = context.getApplicationContext();
    }

    @Override
    public void onSubscribe(Disposable d) {
        Log.e("tag", "onSubscribe");
    }

    @Override
    public void onNext(ResultData<T> value) {
        onHandlerSuccess(value);
    }

    @Override
    public void onError(Throwable e) {
        Log.e("BaseObserver", "error:" + Thread.currentThread().getName());
        try {
            // Toast calls sit inside try, so a failure while showing the message is printed and
            // not rethrown.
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
