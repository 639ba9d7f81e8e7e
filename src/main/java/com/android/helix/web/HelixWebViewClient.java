/*
 * Forwards page start, page finish and load errors to an optional WebViewListener and decides
 * which navigations the WebView does not load itself. Each URL is decoded and lowercased for the
 * check; http and https always load in place, while the listener decides for other schemes. SSL
 * errors show a dialog on the owning activity while one is reachable, otherwise the load is
 * cancelled. The web view and activity are held weakly so this client does not keep them alive.
 */
package com.android.helix.web;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.helix.listener.WebViewListener;
import com.android.helix.widget.HelixWebView;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;

public class HelixWebViewClient extends WebViewClient {
    private static final String TAG = HelixWebViewClient.class.getSimpleName();

    private WebViewListener listener;
    /**
     * Held weakly; once it is cleared, non-HTTP URLs no longer reach the listener and load
     * normally.
     */
    private WeakReference<HelixWebView> webViewRef;
    /**
     * Captured once from the view's owner activity at construction and used only for the SSL
     * dialog.
     */
    private WeakReference<Activity> activityRef;

    public HelixWebViewClient(HelixWebView webView) {
        this.webViewRef = new WeakReference<>(webView);
        this.activityRef = new WeakReference<>(webView.getOwnerActivity());
    }

    /**
     * Returns true to stop the WebView from loading url.
     */
    private boolean shouldOverrideInternal(WebView view, String url) {
        boolean delegate = true;
        String decodedUrl;

        if (TextUtils.isEmpty(url)) {
            // A null or empty URL is blocked outright and never reaches the listener.
            return true;
        }

        try {
            decodedUrl = URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            decodedUrl = url;
        }

        // HTTP请求不重定向
        String lowerUrl = decodedUrl.toLowerCase();
        if (lowerUrl.startsWith("http://") || lowerUrl.startsWith("https://")) {
            delegate = false;
        } else {
            // Other schemes such as tel: go to the listener with both the raw and the decoded URL;
            // with no listener or no live web view the result is false and the WebView tries the
            // load itself.
            delegate = listener != null && webViewRef.get() != null
                    && listener.shouldOverrideUrl(view, url, decodedUrl);
        }

        return delegate;
    }

    public void setListener(WebViewListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPageCommitVisible(WebView view, String url) {
        super.onPageCommitVisible(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Base handling runs first and the listener is notified after it, as in onPageStarted and
        // onReceivedError.
        super.onPageFinished(view, url);

        if (listener != null) {
            listener.onPageFinished(view, url);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);

        if (listener != null) {
            listener.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errCode, String desc, String uri) {
        super.onReceivedError(view, errCode, desc, uri);

        if (listener != null) {
            listener.onReceiveError(view, errCode, desc, uri);
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // The dialog needs a live activity; once the activity is gone the load is cancelled
        // without asking.
        Activity activity = activityRef.get();

        if (activity == null) {
            handler.cancel();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);

            String title = "SSL Certificate Error";
            String message;
            // Only the primary error picks the message; any code not listed, such as SSL_INVALID,
            // gets the generic text.
            switch (error.getPrimaryError()) {
                case SslError.SSL_UNTRUSTED:
                    message = "The certificate authority is not trusted.";
                    break;
                case SslError.SSL_EXPIRED:
                    message = "The certificate has expired.";
                    break;
                case SslError.SSL_IDMISMATCH:
                    message = "The certificate Hostname mismatch.";
                    break;
                case SslError.SSL_NOTYETVALID:
                    message = "The certificate is not yet valid.";
                    break;
                case SslError.SSL_DATE_INVALID:
                    message = "The date of the certificate is invalid";
                    break;
                default:
                    message = "A generic error occurred";
                    break;
            }
            message += " Do you want to continue anyway?";

            builder.setTitle(title);
            builder.setMessage(message);
            builder.setPositiveButton("continue", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    handler.cancel();
                }
            });
            builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    handler.cancel();
                }
            });

            AlertDialog dialog = builder.create();
            // Dismissing the dialog by the back key or an outside touch still answers the handler,
            // so the WebView is not left waiting.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialogInterface) {
                    handler.cancel();
                }
            });
            dialog.show();
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String uri) {
        return super.shouldInterceptRequest(view, uri);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Applies the same rules to the request's URL as the string overload; below Lollipop it
        // returns false.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                ? shouldOverrideInternal(view, request.getUrl().toString()) : false;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // String overload, which older WebView versions call.
        return shouldOverrideInternal(view, url);
    }
}
