package com.ralvenor.tzlibrary.View;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;

/**
 * MyWebView with the JavaScript interface "TZSDK" through which the page sends its messages;
 * each call is handed to the listener on the main thread.
 */
public class MyBridgeWebView extends MyWebView {

    private IMyBridgeWebViewListener iMyBridgeWebViewListener;

    public MyBridgeWebView(Context context) {
        this(context, null);
    }

    public MyBridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addJavascriptInterface(new JsBridge(), "TZSDK");
    }

    public void setiMyBridgeWebViewListener(IMyBridgeWebViewListener listener) {
        this.iMyBridgeWebViewListener = listener;
        setListener(listener);
    }

    public class JsBridge {

        @JavascriptInterface
        public void DataListener(final String message) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (iMyBridgeWebViewListener != null) {
                        iMyBridgeWebViewListener.DataListener(message);
                    }
                }
            });
        }

        @JavascriptInterface
        public void LogListener(final String message) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (iMyBridgeWebViewListener != null) {
                        iMyBridgeWebViewListener.LogListener(message);
                    }
                }
            });
        }

        @JavascriptInterface
        public void ToastListener(final String message) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (iMyBridgeWebViewListener != null) {
                        iMyBridgeWebViewListener.ToastListener(message);
                    }
                }
            });
        }
    }
}
