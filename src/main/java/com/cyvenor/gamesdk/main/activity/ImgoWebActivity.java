/*
 * Hosts a WebView screen that loads a URL passed in the intent. The static openWeb methods build
 * the intent and start it, optionally for a result. BaseActivity's onCreate then calls three
 * hooks: prepareSetContentView applies the fullscreen window settings, onInitializeUI wires the
 * title bar, the clients and a script bridge, and onInitializeData records the start URL's host
 * and loads the URL. The page client records each page's URL, and the bridge compares that URL's
 * host with the start host before returning user info. Clicked http and https links stay in the
 * WebView; other schemes go to other apps.
 */
package com.cyvenor.gamesdk.main.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyvenor.android.ui.FullscreenHelper;
import com.cyvenor.gamesdk.core.ResourceIds;
import com.cyvenor.gamesdk.main.activity.gamepacks.ImgoGamePacksActivity;
import com.cyvenor.gamesdk.main.activity.usercenter.ImgoBoonActivity;
import com.cyvenor.gamesdk.main.activity.usercenter.ImgoCommonQuestionActivity;
import com.cyvenor.gamesdk.main.activity.usercenter.ImgoMessageListActivity;
import com.cyvenor.gamesdk.main.activity.usercenter.ImgoMyCouponActivity;
import com.cyvenor.gamesdk.main.activity.usercenter.ImgoQueryPayResultActivity;
import com.cyvenor.gamesdk.main.activity.usercenter.ImgoUserCenterActivity;
import com.cyvenor.gamesdk.main.activity.usercenter.ImgoUserInfoActivity;
import com.cyvenor.gamesdk.main.cache.UserInfoCache;
import com.cyvenor.gamesdk.util.AndroidUtil;
import com.cyvenor.gamesdk.util.JsonParser;
import com.cyvenor.gamesdk.util.ToastUtil;
import com.cyvenor.gamesdk.version.VersionInfo;
import com.cyvenor.gamesdk.widget.ImgoGameSDKBar;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * web api
 */
public class ImgoWebActivity extends BaseDialogActivity {

    protected static final String EXTRA_URL = "extra_url";
    protected static final String HIDE_NAVIGATION = "hide_navigation";

    /**
     * The screens a page may open by name: the notice, the user centre and the screens it opens
     */
    private static final List<String> PAGES = Arrays.asList(ImgoNoticeActivity.class.getName(),
            ImgoUserCenterActivity.class.getName(), ImgoUserInfoActivity.class.getName(),
            ImgoBoonActivity.class.getName(), ImgoMessageListActivity.class.getName(),
            ImgoGamePacksActivity.class.getName(), ImgoMyCouponActivity.class.getName(),
            ImgoCommonQuestionActivity.class.getName(), ImgoQueryPayResultActivity.class.getName());

    private ImgoGameSDKBar mTitleBar;

    private WebView mWebView;

    /**
     * 是否隐藏导航栏
     */
    private boolean mHideNavigation = false;

    /**
     * Holds the last window focus state from onWindowFocusChanged; fullscreen is reapplied only
     * while the window is focused.
     */
    private boolean mHasFocus = false;

    /**
     * Host of the URL the screen was opened with, set once in onInitializeData. It is null if that
     * URL was missing.
     */
    private String mTrustedHost;

    /**
     * URL of the page now loading. The page client writes it on the main thread, and bridge
     * methods read it on the thread the WebView calls them on, hence volatile.
     */
    private volatile String mPageUrl;

    public static boolean openWeb(Context context, String url) {
        return openWeb(context, url, -1);
    }

    public static boolean openWeb(Context context, String url, int requestCode) {
        return openWeb(context, url, false, requestCode);
    }

    public static boolean openWeb(Context context, String url, boolean hideNavigation, int requestCode) {
        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }

        final Intent intent = new Intent(context, ImgoWebActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(HIDE_NAVIGATION, hideNavigation);
        // A result is requested only when the code is zero or more and the caller is an Activity.
        // Otherwise, for example with code -1, this is a plain start.
        if (requestCode >= 0 && context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent);
        }

        return true;
    }

    public static boolean openWeb(Fragment fragment, String url) {
        if (fragment == null) {
            return false;
        }

        // A fragment not attached to an activity yields a null context, which the overload turns
        // into false.
        return openWeb(fragment.getActivity(), url);
    }

    public static boolean openWeb(Fragment fragment, String url, int requestCode) {
        if (fragment == null) {
            return false;
        }

        return openWeb(fragment.getActivity(), url, requestCode);
    }

    private void resumeIfHasFocus() {
        if (mHasFocus && mHideNavigation) {
            FullscreenHelper.hide(ImgoWebActivity.this);
        }
    }

    private boolean isTrustedPage() {
        String url = mPageUrl;
        return url != null && mTrustedHost != null && mTrustedHost.equalsIgnoreCase(Uri.parse(url).getHost());
    }

    protected void create(WebView webView) {
        if (webView != null) {
            // Remote debugging of web contents is turned on only above KitKat and only for a build
            // flagged debuggable.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT
                    && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
            webView.setHorizontalScrollBarEnabled(false);
            webView.setVerticalScrollBarEnabled(false);
            WebSettings settings = webView.getSettings();
            // 视频播放相关的设置
            if (Build.VERSION.SDK_INT >= 17) {
                settings.setMediaPlaybackRequiresUserGesture(false);
            }
            // 设置字体大小
            settings.setTextZoom(100);
            // 设置缓存模式
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
            // 建议缓存大小
            settings.setAppCacheMaxSize(10 * 1024 * 1024);
            // 设置默认utf-8编码
            settings.setDefaultTextEncodingName("utf-8");
            // 设置js可以访问。启动js脚本
            settings.setJavaScriptEnabled(true);
            // 设置支持内敛定义打开新页面
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
            // 支持放大缩小
            settings.setSupportZoom(true);
            // 是否缓存
            settings.setAppCacheEnabled(true);
            // 设置数据库
            settings.setDatabaseEnabled(true);
            settings.setDomStorageEnabled(true);
            // 设置UserAgent
            settings.setUserAgentString(settings.getUserAgentString() + "MangoGameSDK_" + VersionInfo.getVersionName());
        }
    }

    // Release resource
    protected void destroy(WebView webView) {
        if (webView != null) {
            try {
                webView.getSettings().setJavaScriptEnabled(false);
                webView.clearView();
                webView.removeAllViews();
                webView.stopLoading();
                webView.clearHistory();
                webView.clearFormData();
                webView.clearSslPreferences();
                // The view is detached from its parent before destroy(). Any exception during
                // teardown is printed and ignored.
                ViewParent parent = webView.getParent();
                if (parent != null) {
                    ((ViewGroup) parent).removeView(webView);
                }
                webView.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected String obtainLayoutName() {
        return "imgo_game_sdk_activity_web";
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first and closes the screen only once there is no history
        // left.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // BaseActivity removes the activity from the stack before the WebView is torn down.
        super.onDestroy();
        destroy(mWebView);
    }

    @Override
    protected void onInitializeData(@Nullable Bundle arguments) {
        Intent intent = getIntent();
        // Without an intent there is no URL to load, so the screen closes.
        if (intent == null) {
            finish();
            return;
        }

        String url = intent.getStringExtra(EXTRA_URL);
        // The host is recorded before loading, so it is already known when the first page's
        // onPageStarted sets mPageUrl. A null URL leaves the host null, and getUserInfo then
        // always answers {}.
        mTrustedHost = url == null ? null : Uri.parse(url).getHost();
        mWebView.loadUrl(url);
    }

    @Override
    protected void onInitializeUI(@Nullable Bundle arguments) {
        mTitleBar = (ImgoGameSDKBar) findViewById(ResourceIds.getViewId("igsb_web_titleBar"));
        // Component 1 goes back through the page history via onBackPressed, component 2 closes the
        // screen, and other values are ignored.
        mTitleBar.setOnComponentClickListener(new ImgoGameSDKBar.OnComponentClickListener() {
            @Override
            public void onClick(int component) {
                switch (component) {
                    case 1:
                        onBackPressed();
                        break;
                    case 2:
                        finish();
                        break;
                    default:
                        break;
                }
            }
        });
        mWebView = findViewByName("webview");

        // A zero colour is fully transparent, and the background drawable's alpha is zeroed too,
        // so the layout behind the WebView shows through.
        mWebView.setBackgroundColor(0);
        Drawable drawable = mWebView.getBackground();
        if (drawable != null) {
            drawable.setAlpha(0);
        }
        mWebView.setWebChromeClient(new InnerWebViewChromeClient());
        mWebView.setWebViewClient(new InnerWebViewClient());
        // The bridge is registered before create() enables script and before onInitializeData
        // loads the URL, so the first page can already call it as ImgoGameSDKApi.
        mWebView.addJavascriptInterface(new JavaScriptInterface(), "ImgoGameSDKApi");

        create(mWebView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides the bars on every resume when asked. resumeIfHasFocus repeats this only if the
        // window also has focus.
        if (mHideNavigation) {
            FullscreenHelper.hide(ImgoWebActivity.this);
        }
        resumeIfHasFocus();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        mHasFocus = hasFocus;
        resumeIfHasFocus();
    }

    @Override
    protected void prepareSetContentView() {
        super.prepareSetContentView();

        Intent intent = getIntent();
        if (intent != null) {
            // The flag must be read here, before setContentView, because the later hooks and
            // onResume rely on it.
            mHideNavigation = intent.getBooleanExtra(HIDE_NAVIGATION, false);
        }
        if (mHideNavigation) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                // set the content area can use short side of screen
                params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                getWindow().setAttributes(params);
            }
            // Fullscreen is applied before the content view is set, then again on resume and on
            // focus changes.
            FullscreenHelper.hide(ImgoWebActivity.this);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setNavigationBarColor(Integer.MIN_VALUE);
            }
        }
    }

    /**
     * js interface
     */
    private class JavaScriptInterface {
        /**
         * Each annotated method can be called from page script; toast shows any text the page
         * passes.
         */
        @JavascriptInterface
        public void toast(String message) {
            ToastUtil.showToastShort(message);
        }

        /**
         * get user info
         */
        @JavascriptInterface
        public String getUserInfo() {
            UserInfoCache holder = UserInfoCache.getInstance();
            // Returns the cached user info as JSON only when the user is logged in and the current
            // page's host equals the start host. Otherwise the page gets the string {}.
            return holder.isLoggedIn() && isTrustedPage() ? JsonParser.toJsonString(holder.getUserInfo()) : "{}";
        }

        @JavascriptInterface
        public void finish() {
            try {
                // Qualified to reach the activity's finish, because this bridge declares its own
                // finish method. Errors are printed and ignored.
                ImgoWebActivity.this.finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void openPage(String className, String pageParams) {
            // Only class names listed exactly in PAGES are started; any other name returns without
            // effect.
            if (!PAGES.contains(className)) {
                return;
            }
            Class<?> cls;
            try {
                cls = Class.forName(className);
                // Starts an explicit component intent with no extras. A class that cannot be
                // loaded or started is printed and ignored.
                ComponentName componentName = new ComponentName(ImgoWebActivity.this, cls);
                Intent intent = new Intent();
                intent.setComponent(componentName);
                startActivity(intent);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

    }

    private class InnerWebViewClient extends WebViewClient {

        /**
         * Hands a non-web URL to another app with a view intent, but only when
         * AndroidUtil.isIntentAvailable reports a handler; otherwise nothing happens.
         */
        private void jump(String url) throws RuntimeException {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            if (AndroidUtil.isIntentAvailable(ImgoWebActivity.this, intent)) {
                startActivity(intent);
            }
        }

        private void loadUrl(WebView view, String url) {
            view.loadUrl(url, new HashMap<String, String>());
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Records the URL as each page starts loading, which isTrustedPage then compares
            // against the start host.
            mPageUrl = url;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true tells the WebView this method handled the URL; false lets the WebView
            // load it itself.
            boolean result = true;

            if (url == null) {
                result = false;
            } else {
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    loadUrl(view, url);
                } else {
                    try {
                        jump(url);
                    } catch (Exception e) {
                        e.printStackTrace();
                        loadUrl(view, url);
                    }
                }

            }

            return result;
        }
    }

    private class InnerWebViewChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // The title bar shows each page's document title as the WebView reports it.
            if (mTitleBar != null) {
                mTitleBar.setTitle(title);
            }
        }
    }

}
