package com.ralvenor.tzlibrary.View;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceResponse;

import com.ralvenor.tzlibrary.utils.CertifiUtils;
import com.ralvenor.tzlibrary.utils.DownResources;
import com.ralvenor.tzlibrary.utils.ImgValues;
import com.ralvenor.tzlibrary.utils.db.util.ResInfo;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * MyWebView with the JavaScript interface "TZSDK" through which the page sends its messages;
 * each call is handed to the listener on the main thread. A resource recorded in ImgValues.resMap
 * with the requested hash is answered from its local copy; any other is loaded from the network
 * and handed to DownResources, so that its next load comes from the cache.
 */
public class MyBridgeWebView extends MyWebView {

    private IMyBridgeWebViewListener iMyBridgeWebViewListener;
    private final DownResources downResources;

    public MyBridgeWebView(Context context) {
        this(context, null);
    }

    public MyBridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addJavascriptInterface(new JsBridge(), "TZSDK");
        downResources = new DownResources(context);
    }

    @Override
    protected WebResourceResponse interceptRequest(final String url) {
        String[] strs = url.split("\\?");
        if (strs.length != 2)
            return null;
        try {
            ResInfo info = ImgValues.resMap.get(CertifiUtils.md5(new URL(url).getPath()).substring(0, 10));
            if (info != null && strs[1].equals(info.pathHash)) {
                InputStream in = "assets".equals(info.resPath) ? getContext().getAssets().open(info.resUrl.substring(1))
                        : new FileInputStream(downResources.getDownPath(getContext()) + info.resUrl);
                return new WebResourceResponse(URLConnection.guessContentTypeFromName(info.resUrl), null, in);
            }
        } catch (IOException e) {
            // no local copy: loaded from the network and cached again
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                downResources.writeUrToStrealm(url);
            }
        }).start();
        return null;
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
