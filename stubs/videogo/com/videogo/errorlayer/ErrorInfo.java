/*
 * Stand-in for the camera SDK's ErrorInfo: the code of an SDK error.
 */
package com.videogo.errorlayer;

public class ErrorInfo {
    public int errorCode;

    @Override
    public String toString() {
        return "ErrorInfo [errorCode=" + errorCode + "]";
    }
}
