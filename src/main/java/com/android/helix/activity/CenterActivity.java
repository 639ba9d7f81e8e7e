/*
 * Hosts a web page in a sized window and acts as the BridgeHost for a WebBridge. The bridge is
 * created and started in onCreate before the base activity sets up, initialized with extras when
 * click listeners are bound, and stopped on a finishing pause and again on destroy. Window width
 * follows orientation, capped at 320dp, and a positive configured width and height replace the
 * computed size. Script calls and JavaScript objects go straight to the inherited webView, and
 * openWebPage forwards a request to ScaleActivity with error-layout defaults and the cache policy
 * merged in.
 */
package com.android.helix.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.WindowManager;

import com.android.helix.bridge.WebBridge;
import com.android.helix.web.JsCallback;
import com.android.helix.host.BridgeHost;
import com.cyvenor.fusion.common.DynamicResources;
import com.cyvenor.fusion.common.HashMapParcelable;

import java.util.Map;

public class CenterActivity extends BaseActivity implements BridgeHost {
    private static final String TAG = CenterActivity.class.getSimpleName();

    /**
     * Bridge bound to this activity as its host; stop can run in both onPause and onDestroy, so it
     * must tolerate a second call.
     */
    private WebBridge helper = null;

    public static void startActivity(Context context, HashMapParcelable params, HashMapParcelable extras) {
        // NEW_TASK lets callers start it from a non-activity context; SINGLE_TOP reuses an
        // instance already at the top of the task instead of stacking another.
        BaseActivity.launchActivity(CenterActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP,
                context, params, extras);
    }

    @Override
    protected int getCornerRadius() {
        // Rounded window corners of 5dp, converted to pixels for the current density.
        return DynamicResources.dip2px(this, 5.0F);
    }

    @Override
    protected void applyConfiguration(Configuration newConfig) {
        // Configured window size, with 320dp in pixels as the fallback for each side.
        int w = config.getWindowWidth(DynamicResources.dip2px(this, 320.0F));
        int h = config.getWindowHeight(DynamicResources.dip2px(this, 320.0F));
        int screenWidth = DynamicResources.widthPixels(this);
        int defaultWidth = DynamicResources.dip2px(this, 320.0F);
        // Portrait leaves 6% of the screen width free; a 1080px screen gives (int) 64.8 = 64, so
        // the width is 1016px before clamping.
        int rightMargin = (int) (screenWidth * 0.06F);

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            WindowManager.LayoutParams params = getWindow().getAttributes();

            if (params == null) {
                // 初始化显示参数
                params = new WindowManager.LayoutParams(defaultWidth, WindowManager.LayoutParams.WRAP_CONTENT);
            } else {
                // Landscape starts from the fixed 320dp width, with the height wrapping the
                // content.
                params.width = defaultWidth;
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            }

            // 外部有配置
            if (w > 0 && h > 0) {
                params.width = w;
                params.height = h;
            }

            // Calling setAttributes is what resizes the window; editing the returned object alone
            // does not apply the change.
            getWindow().setAttributes(params);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            int width = (screenWidth - rightMargin);

            // Clamp to 320dp: at density 3 defaultWidth is 960px, so 1016px becomes 960px, while
            // narrow screens keep the 94% width.
            if (width > defaultWidth) {
                width = defaultWidth;
            }

            if (params == null) {
                // 初始化显示参数
                params = new WindowManager.LayoutParams(width, WindowManager.LayoutParams.WRAP_CONTENT);
            } else {
                params.width = width;
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            }

            // 外部有配置
            if (w > 0 && h > 0) {
                params.width = w;
                params.height = h;
            }

            getWindow().setAttributes(params);
        }
    }

    /**
     * @param params 需传递的参数
     * @param extras 附加参数
     */
    @Override
    public void openWebPage(HashMapParcelable params, HashMapParcelable extras) {
        // Builds a fresh map: error-layout and progress-bar values resolved from this activity's
        // config come first, then every caller entry, then key 7 with config.getCachePolicy(),
        // which passes 0 as its default.
        HashMapParcelable parcelable = new HashMapParcelable();

        config.applyErrorLayoutDefaults(parcelable);
        for (Map.Entry<String, String> entry : params.toHashMap().entrySet()) {
            parcelable.append(entry.getKey(), entry.getValue());
        }
        parcelable.append("7", config.getCachePolicy()); // 让7号值能够进行透穿

        ScaleActivity.startActivity(this, parcelable, extras);
    }

    /**
     * 给当前的WebView添加一个JavaScriptInterface
     *
     * @param object    全局对象
     * @param namespace 指定这个全局变量的名字
     */
    @Override
    public void addJavascriptInterface(Object object, String namespace) {
        // Delegates to the inherited webView; no state is kept here.
        webView.addJavascriptObject(object, namespace);
    }

    /**
     * 给当前的WebView添加一个JavaScript脚本调用
     *
     * @param name     脚本名称
     * @param args     传递给脚本的数组参数
     * @param callback 收取脚本返回给Java回调内容
     */
    @Override
    public <T> void invokeScript(String name, Object[] args, JsCallback<T> callback) {
        webView.invokeScript(name, args, callback);
    }

    @Override
    protected void onBackClick() {
    }

    @Override
    protected void onCloseClick() {
    }

    @Override
    protected void bindClickListeners() {
        super.bindClickListeners();

        if (helper != null) {
            // Initialized with the inherited extras each time listeners are bound, and skipped
            // while the bridge does not exist yet.
            helper.initialize(extras);
        }
    }

    @Override
    public Activity retry() {
        // Returns this activity itself; nothing changes.
        return this;
    }

    @Override
    public void loadPage() {
        // Finishes this activity instead of loading anything.
        finish();
    }

    @Override
    public boolean postPage() {
        // True once finish() has been requested, for example after loadPage.
        return isFinishing();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Built and started before super.onCreate, so helper is already set if bindClickListeners
        // runs during base setup; the null check keeps an existing instance.
        if (helper == null) {
            helper = new WebBridge(this);
        }
        helper.start();

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        if (helper != null) {
            helper.stop();
        }

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Stops the bridge early only when the activity is leaving for good, not on an ordinary
        // pause; onDestroy then calls stop again.
        if (isFinishing()) {
            if (helper != null) {
                helper.stop();
            }
        }
    }
}
