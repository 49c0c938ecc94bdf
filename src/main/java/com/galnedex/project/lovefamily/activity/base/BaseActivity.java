/*
 * Base for the app's screens, holding what each needs. onCreate stores the activity as context,
 * and every other method here uses that field, so none of them may run before onCreate. compose()
 * moves a request onto the io scheduler and delivers its results on the main thread. loginAgain()
 * ends a session the server has closed.
 */
package com.galnedex.project.lovefamily.activity.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.galnedex.project.lovefamily.activity.LoginActivity;
import com.galnedex.project.lovefamily.data.UserDao;

import butterknife.Unbinder;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 所有页面的基类
 */
public class BaseActivity extends AppCompatActivity {
    protected Context context;
    /**
     * 上次按返回键的时间
     */
    protected long now;
    protected Unbinder mUnbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned only here, so context stays null until onCreate has run; subclasses that read
        // it in field initialisers get null.
        context = this;
    }

    /**
     * 网络请求在 io 线程执行, 结果回到主线程
     */
    public <T> ObservableTransformer<T, T> compose() {
        // A new transformer is built on each call; apply it as observable.compose(compose()) so
        // both schedulers are set in one step.
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> observable) {
                return observable
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    /**
     * 账号在别处登录 (code -999): 清除本地用户, 重新登录
     */
    public void loginAgain() {
        // The stored user is deleted before LoginActivity starts, and finish() then removes this
        // screen so Back cannot return to it.
        UserDao.getInstance(context).delete();
        Toast.makeText(context, "您的账号已异地登录，请重新登录", Toast.LENGTH_SHORT).show();
        startActivity(new Intent(context, LoginActivity.class));
        finish();
    }

    public void changeActivity(Class<?> cls) {
        startActivity(new Intent(context, cls));
    }
}
