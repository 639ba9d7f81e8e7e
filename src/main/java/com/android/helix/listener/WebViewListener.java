/*
 * Callback contract through which the web clients report loading progress, errors, page start and
 * finish, and ask whether a non-HTTP URL load should be overridden.
 */
package com.android.helix.listener;

import android.graphics.Bitmap;
import android.webkit.WebView;

public interface WebViewListener {
    void onProgress(WebView view, int progress);

    void onReceiveError(WebView view, int errCode, String desc, String failingUri);

    void onPageStarted(WebView view, String url, Bitmap bitmap);

    void onPageFinished(WebView view, String url);

    boolean shouldOverrideUrl(WebView view, String url, String uri);
}
