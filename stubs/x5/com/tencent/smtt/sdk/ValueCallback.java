/*
 * Stand-in for the X5 web view's ValueCallback: takes a value that the web view waits for.
 */
package com.tencent.smtt.sdk;

public interface ValueCallback<T> {
    void onReceiveValue(T value);
}
