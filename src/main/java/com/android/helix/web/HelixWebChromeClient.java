/*
 * Chrome client that forwards each loading progress update to an optional WebViewListener before
 * the default handling; with no listener set it behaves like the base class.
 */
package com.android.helix.web;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.android.helix.listener.WebViewListener;

public class HelixWebChromeClient extends WebChromeClient {
    private WebViewListener listener = null;

    public void setListener(WebViewListener listener) {
        this.listener = listener;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (listener != null) {
            listener.onProgress(view, newProgress);
        }

        super.onProgressChanged(view, newProgress);
    }
}
