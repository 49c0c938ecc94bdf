package com.galnedex.project.lovefamily.net;

import android.support.design.widget.Snackbar;
import android.view.View;

import com.google.gson.JsonParseException;
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;

import io.reactivex.functions.Consumer;

import java.io.IOException;

/**
 * 把请求中的异常转成带提示文字的异常
 */
public class ExceptionHandle {

    public static Throwable handleException(Throwable e) {
        String message;
        if (e instanceof HttpException) {
            message = "服务器错误" + ((HttpException) e).code();
        } else if (e instanceof JsonParseException) {
            message = "数据解析错误";
        } else if (e instanceof IOException) {
            message = "网络连接失败";
        } else {
            message = e.getMessage();
        }
        return new RuntimeException(message, e);
    }

    /**
     * The error consumer of a screen's request: the failure's text in a snackbar on the view, as
     * the screens show a server's refusal.
     */
    public static Consumer<Throwable> showIn(final View view) {
        return new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Snackbar.make(view, handleException(throwable).getMessage(), Snackbar.LENGTH_SHORT).show();
            }
        };
    }
}
