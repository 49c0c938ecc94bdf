package com.galnedex.project.lovefamily.net;

import com.google.gson.JsonParseException;
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;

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
}
