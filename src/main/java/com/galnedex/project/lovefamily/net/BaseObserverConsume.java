/*
 * Abstract RxJava observer that unwraps each ResultData and passes only its data field to
 * onHandlerSuccess. It dismisses the optional loading dialog on a value or an error. Errors are
 * logged and never shown to the user.
 */
package com.galnedex.project.lovefamily.net;

import android.content.Context;
import android.util.Log;

import com.galnedex.project.lovefamily.data.entity.ResultData;
import com.galnedex.project.lovefamily.widget.dailog.LoadAlertDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class BaseObserverConsume<T> implements Observer<ResultData<T>> {

    private Context mContext;
    LoadAlertDialog loadAlertDialog = null;

    public BaseObserverConsume(Context context, boolean flag) {
        this.mContext = context.getApplicationContext();
        if (flag) {
            loadAlertDialog = new LoadAlertDialog(context);
        }
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(ResultData<T> value) {
        if (loadAlertDialog != null) {
            loadAlertDialog.dismiss();
        }
        // Only data reaches the subclass, so no other field of ResultData is visible there, and a
        // null data arrives as null.
        onHandlerSuccess(value.data);
    }

    @Override
    public void onError(Throwable e) {
        Log.e("BaseObserver", "error:" + e.toString());
        if (loadAlertDialog != null) {
            loadAlertDialog.dismiss();
        }
    }

    @Override
    public void onComplete() {
    }

    public abstract void onHandlerSuccess(T m);
}
