/*
 * Stand-in for the camera SDK's BaseException: an SDK error, carrying its ErrorInfo.
 */
package com.videogo.exception;

import com.videogo.errorlayer.ErrorInfo;

public class BaseException extends Exception {
    private final ErrorInfo errorInfo = new ErrorInfo();

    public BaseException(int errorCode) {
        super("camera SDK error " + errorCode);
        errorInfo.errorCode = errorCode;
    }

    public Object getObject() {
        return errorInfo;
    }
}
