package com.cyvenor.gamesdk.main.activity.pay;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyvenor.gamesdk.util.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class PayWebContainerActivity extends Activity {
    private static final String TAG = "PayWebContainerActivity";
    private static final int REQUEST_CODE_OPEN_WX = 10;
    /**
     * Sent as the Referer header on every load this class issues.
     */
    private static final String REFERER = "http://pay.example";
    private WebView mPayWebView;
    private String mLoadUrl;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives null, and onInitializeData then loads nothing.
        mLoadUrl = getIntent().getStringExtra("url");
        // The UI must come first because onInitializeData needs mPayWebView.
        onInitializeUI();
        onInitializeData();
    }

    @Override
    protected void onDestroy() {
        // The WebView is torn down before the base teardown.
        destroyWebView();
        super.onDestroy();
        Log.e(TAG, "onDestroy...");
        exit();
    }

    private void destroyWebView() {
        try {
            if (null != mPayWebView) {
                // Loads a blank page and pauses timers so the page stops, then detaches the view
                // from its parent before destroying it. Any exception is only logged, and the
                // finally block still clears the field.
                mPayWebView.removeAllViews();
                mPayWebView.clearHistory();
                mPayWebView.clearCache(true);
                mPayWebView.loadUrl("about:blank");
                mPayWebView.freeMemory();
                mPayWebView.pauseTimers();
                ((ViewGroup) (mPayWebView.getParent())).removeView(mPayWebView);
                mPayWebView.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mPayWebView = null;
        }
    }

    private void onInitializeUI() {
        mPayWebView = new WebView(this);
        // Colour 0 is fully transparent, so the window behind shows until the page paints.
        mPayWebView.setBackgroundColor(0);
        WebSettings settings = mPayWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        mPayWebView.setWebChromeClient(new WebChromeClient());
        // The client holds this activity only weakly, so it does not keep a finished activity
        // alive.
        mPayWebView.setWebViewClient(new InnerWebViewClient(this));
        setContentView(mPayWebView);
    }

    protected void onInitializeData() {
        Map<String, String> extraHeaders;
        // A null or empty url skips loading, leaving a blank view.
        if (null != mPayWebView && !TextUtils.isEmpty(mLoadUrl)) {
            extraHeaders = new HashMap<>();
            extraHeaders.put("Referer", REFERER);
            mPayWebView.loadUrl(mLoadUrl, extraHeaders);
        }
    }

    private void exit() {
        System.exit(0);
    }

    private static class InnerWebViewClient extends WebViewClient {
        /**
         * Once the activity is gone, weixin links are ignored but still reported as handled.
         */
        private WeakReference<PayWebContainerActivity> mActRef;

        public InnerWebViewClient(PayWebContainerActivity act) {
            this.mActRef = new WeakReference<>(act);
        }

        /**
         * API 21+ overload; it shares routing with the string overload, and only this one toasts
         * when no app handles the link.
         */
        @TargetApi(android.os.Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();
            if (url.startsWith("weixin://wap/pay?")) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                if (mActRef != null && null != mActRef.get()) {
                    if (intent.resolveActivity(mActRef.get().getPackageManager()) != null) {
                        mActRef.get().startActivityForResult(intent, REQUEST_CODE_OPEN_WX);
                    } else {
                        PayWebContainerActivity tempAct = mActRef.get();
                        ToastUtil.showToastShort("未安装微信");
                        tempAct.finish();
                    }
                }
            } else {
                Map<String, String> extraHeaders = new HashMap<>();
                extraHeaders.put("Referer", REFERER);
                view.loadUrl(url, extraHeaders);
            }
            // Returning true keeps the WebView from loading the url itself; other urls are
            // reloaded by hand so the Referer header is attached.
            return true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // String overload for older API levels; a link no app handles closes the screen
            // without a toast.
            if (url.startsWith("weixin://wap/pay?")) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                if (mActRef != null && null != mActRef.get()) {
                    if (intent.resolveActivity(mActRef.get().getPackageManager()) != null) {
                        mActRef.get().startActivityForResult(intent, REQUEST_CODE_OPEN_WX);
                    } else {
                        mActRef.get().finish();
                    }
                }
            } else {
                Map<String, String> extraHeaders = new HashMap<>();
                extraHeaders.put("Referer", REFERER);
                view.loadUrl(url, extraHeaders);
            }
            return true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only REQUEST_CODE_OPEN_WX is acted on, and its result code is ignored, so any return
        // from the pay app closes the screen.
        switch (requestCode) {
            case REQUEST_CODE_OPEN_WX:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * The fragment receives this activity's result under REQUEST_CODE_OPEN_WX once it finishes.
     */
    public static void startLoadWeChatPay(Fragment fragmment,String url){
        Intent intent = new Intent(fragmment.getActivity(), PayWebContainerActivity.class);
        intent.putExtra("url", url);
        fragmment.startActivityForResult(intent, REQUEST_CODE_OPEN_WX);
    }
}
