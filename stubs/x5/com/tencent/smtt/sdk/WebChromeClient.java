/*
 * Stand-in for the X5 web view's WebChromeClient: the title and file chooser events that WebView
 * hands on from its android.webkit.WebView.
 */
package com.tencent.smtt.sdk;

import android.net.Uri;

public class WebChromeClient {

    public void onReceivedTitle(WebView view, String title) {
    }

    /** Returns true when it will answer the callback; fileChooserParams is always null here. */
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        return false;
    }

    public abstract static class FileChooserParams {
    }
}
