package com.ralvenor.tzlibrary.View;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebView that reports page finish and page error to its listener. After an error the finish of
 * the error page is not reported until setErrorStatus(false).
 */
public class MyWebView extends WebView {

    private IMyWebViewListener listener;
    private boolean errorStatus = false;

    public MyWebView(Context context) {
        this(context, null);
    }

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient() {
            /**
             * Links outside http(s), such as a wallet app's scheme at the end of a pay page, open in their app.
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    return false;
                }
                try {
                    getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                return true;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                return interceptRequest(url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (listener != null && !errorStatus) {
                    listener.loadFinish(url);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                errorStatus = true;
                if (listener != null) {
                    listener.loadErrorListener(description);
                }
            }
        });
    }

    /**
     * The answer to a resource request of the page, or null to load it from the network.
     */
    protected WebResourceResponse interceptRequest(String url) {
        return null;
    }

    public void setListener(IMyWebViewListener listener) {
        this.listener = listener;
    }

    public void setErrorStatus(boolean errorStatus) {
        this.errorStatus = errorStatus;
    }
}
