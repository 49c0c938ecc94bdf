/*
 * Stand-in for the X5 web view's WebResourceRequest: the address a page asks to load.
 */
package com.tencent.smtt.export.external.interfaces;

import android.net.Uri;

public interface WebResourceRequest {
    Uri getUrl();
}
