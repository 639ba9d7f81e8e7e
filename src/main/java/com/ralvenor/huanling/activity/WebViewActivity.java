/*
 * Hosts an H5 game in a bridge WebView and relays messages between the page and the IXLEREX
 * channel SDK. Tapping the login button starts SDK login. On success the notch height is measured,
 * then the game URL is built from the credentials and device data and loaded behind a splash layer
 * that loadFinish hides. Messages from the page arrive in DataListener, which routes them to SDK
 * payment, role reporting, account switching, clipboard copy or a second pay WebView. SDK pay
 * results go back to the page through ChannelSDK.payResponse. Cached resource records are loaded
 * into ImgValues.resMap on create and saved on every pause.
 */
package com.ralvenor.huanling.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.orhanobut.logger.Logger;
import com.ralvenor.huanling.R;
import com.ralvenor.huanling.application.Constants;
import com.ralvenor.huanling.application.MyApplication;
import com.ralvenor.huanling.utils.ISBangs;
import com.ralvenor.huanling.utils.SystemUtil;
import com.ralvenor.huanling.utils.ToastUtils;
import com.ralvenor.tzlibrary.View.IMyBridgeWebViewListener;
import com.ralvenor.tzlibrary.View.IMyWebViewListener;
import com.ralvenor.tzlibrary.View.MyBridgeWebView;
import com.ralvenor.tzlibrary.View.MyWebView;
import com.ralvenor.tzlibrary.utils.DownResources;
import com.ralvenor.tzlibrary.utils.ImgValues;
import com.ralvenor.tzlibrary.utils.db.util.ResInfo;
import com.ixlerex.tzchannellibrary.main.IXLEREX;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewActivity extends BaseActivity implements IMyBridgeWebViewListener, IMyWebViewListener {

    /**
     * Secondary WebView that is only driven by the actionPayFun1 message, which loads a pay URL
     * into it. It is kept apart from the game view myWebview.
     */
    private MyWebView payWebview;
    private FrameLayout webSplash;
    private LinearLayout errorShow;
    private Button loginBtn;
    private ProgressBar progressBar;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        keyboardListener();
        // Seeds ImgValues from assets, then adds each stored ResInfo keyed by its pathMD5, so
        // resources recorded in earlier runs can be looked up by that hash.
        ImgValues.readAssetsTxt(this);
        for (ResInfo info : ResInfo.query(this)) {
            ImgValues.resMap.put(info.pathMD5, info);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves resource records on every pause, so records added while the game runs are written
        // out before the activity can be stopped or killed.
        DownResources.saveResInfo(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tears down both WebViews after the base cleanup; see destroyWebView.
        destroyWebView();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_web_view;
    }

    @Override
    public void initViews() {
        //记录当前上下文
        MyApplication.curContext = this;

        webSplash = (FrameLayout) findViewById(R.id.web_splash);
        payWebview = (MyWebView) findViewById(R.id.pay_webview);
        myWebview = (MyBridgeWebView) findViewById(R.id.webview);
        errorShow = (LinearLayout) findViewById(R.id.web_error_ll);
        loginBtn = (Button) findViewById(R.id.login_btn);
        // The error panel starts INVISIBLE rather than GONE, so it keeps its layout space;
        // loadErrorListener makes it visible.
        errorShow.setVisibility(View.INVISIBLE);
        progressBar = (ProgressBar) findViewById(R.id.web_splash_progress);
        // This activity gets bridge messages and load events from myWebview, and load events from
        // payWebview.
        myWebview.setiMyBridgeWebViewListener(this);
        payWebview.setListener(this);
        payWebview.getSettings().setJavaScriptEnabled(true);
        myWebview.getSettings().setJavaScriptEnabled(true);
        findViewById(R.id.web_error_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry clears the error flag on the WebView, covers the view with the splash
                // again and hides the error panel before reloading.
                myWebview.setErrorStatus(false);
                webSplash.setVisibility(View.VISIBLE);
                errorShow.setVisibility(View.INVISIBLE);
                myWebview.reload();
            }
        });
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps the button for the progress bar while SDK login runs; LoginFail swaps them
                // back so the user can try again.
                loginBtn.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                IXLEREX.getInstance().Login(WebViewActivity.this);
            }
        });
    }

    /*=================================登录回调=================================*/
    @Override
    public void LoginSuccess(final String uid, final String token, final String ext) {
        Logger.i(token + "      " + ext);
        // The game URL carries notch_height, so loading waits for the notch callback, and the
        // value is stored in the field before loadWebUrl reads it.
        ISBangs.nochHeight(WebViewActivity.this, new ISBangs.INochHeightListener() {
            @Override
            public void Height(int notch_height) {
                WebViewActivity.this.notch_height = notch_height;
                loadWebUrl(uid, token, ext);
            }
        });

    }

    @Override
    public void LoginFail(String code, int mgs) {
        super.LoginFail(code, mgs);
        // Restores the login button and shows the SDK's code string as a toast.
        progressBar.setVisibility(View.GONE);
        loginBtn.setVisibility(View.VISIBLE);
        Toast.makeText(this, code, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void ReLoginSuccess() {
        // Rebuilds the game URL with empty uid, token and ext and loads it, then reloads the view.
        loadWebUrl("", "", "");
        if (myWebview != null) {
            myWebview.reload();
        }
    }

    /*=================================支付回调=================================*/
    @Override
    public void PaySuccess(String code) {
        // Each pay callback sends a JSON object with "code" and "mgs" to the page, wrapped as a
        // quoted string argument. Success always sends code 200 with an empty message, and the
        // code string passed in is only logged.
        JSONObject object = new JSONObject();
        try {
            object.put("code", 200);
            object.put("mgs", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        myWebview.loadUrl("javascript:ChannelSDK.payResponse('" + object + "')");
        Logger.i(code);
    }

    @Override
    public void PayCancel() {
        JSONObject object = new JSONObject();
        try {
            // Cancel is reported to the page as code 1004 with the message "cancel".
            object.put("code", 1004);
            object.put("mgs", "cancel");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        myWebview.loadUrl("javascript:ChannelSDK.payResponse('" + object + "')");
        Logger.i("取消");
    }

    @Override
    public void PayFail(String mgs, int code) {
        // Forwards the SDK's own code and message. For code 2012 the toast shows a fixed text
        // instead of the SDK message.
        JSONObject object = new JSONObject();
        try {
            object.put("code", code);
            object.put("mgs", mgs);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (myWebview != null) {
            myWebview.loadUrl("javascript:ChannelSDK.payResponse('" + object + "')");
        }
        if (code == 2012) {
            Toast.makeText(this, "取消登录", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, mgs, Toast.LENGTH_SHORT).show();
        }
    }

    /*============接收H5传递过来的数据========*/
    @Override
    public void DataListener(String message) {
        Logger.i("H5---->" + message);
        try {
            // Messages are JSON objects with a string "type" and a "param" field. paramJson holds
            // param as an object and is null when param is a string; params holds its string form.
            // For example, {"type":"actionCopy","param":"abc"} copies "abc". Unknown types are
            // ignored, and JSONException from malformed input is caught and only printed.
            JSONObject jsonObject = new JSONObject(message);
            String typeJson = jsonObject.optString("type", "");
            JSONObject paramJson = jsonObject.optJSONObject("param");
            String params = jsonObject.optString("param", "");
            if ("actionPayFun".equals(typeJson)) {
                // Expects the nested value param.url.pay_param and hands that string to the SDK
                // pay call.
                String url = paramJson.optJSONObject("url").optString("pay_param");
                IXLEREX.getInstance().pay(WebViewActivity.this, url);
            } else if ("actionCopy".equals(typeJson)) {
                saveDataToClip(params);
            } else if ("reportRoleInfo".equals(typeJson)) {
                IXLEREX.getInstance().reportUserData(WebViewActivity.this, paramJson.toString());
            } else if ("switchAccount".equals(typeJson)) {
                IXLEREX.getInstance().switchAccount(WebViewActivity.this);
            } else if ("actionPayFun1".equals(typeJson)) {
                // Here param.url is a plain string. It is loaded directly into the secondary pay
                // WebView and does not go through the SDK.
                String url = paramJson.optString("url", "");
                payWebview.loadUrl(url);
            } else if ("roleUpgrade".equals(typeJson)) {
                IXLEREX.getInstance().roleUpgrade(WebViewActivity.this, paramJson);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void LogListener(String message) {
        Logger.i("H5调用-->" + message);
    }

    @Override
    public void ToastListener(String message) {
        ToastUtils.show(message);
    }

    @Override
    public void loadFinish(String url) {
        // Hides the splash cover when a page finishes loading; loadWebUrl shows it again before
        // each new load.
        webSplash.setVisibility(View.GONE);
    }

    @Override
    public void loadErrorListener(String s) {
        errorShow.setVisibility(View.VISIBLE);
    }

    /**
     * 加载网页
     */
    private void loadWebUrl(String uid, String token, String ext) {
        // Appends query parameters to Constants.WEB_GAME_URL, and Uri.Builder encodes each value.
        // bottom_height is always 0, and the token is sent as accountName.
        String url = Constants.WEB_GAME_URL;
        Uri.Builder builder = Uri.parse(url).buildUpon();
        builder.appendQueryParameter("platform", "android");
        builder.appendQueryParameter("app_id", Constants.APP_ID);
        builder.appendQueryParameter("channel_id", Constants.CHANNEL_ID);
        builder.appendQueryParameter("notch_height", notch_height + "");
        builder.appendQueryParameter("bottom_height", 0 + "");
        builder.appendQueryParameter("accountName", token);
        builder.appendQueryParameter("uuid", uid);
        builder.appendQueryParameter("ext", ext);
        builder.appendQueryParameter("phone_model", SystemUtil.getSystemModel());
        builder.appendQueryParameter("sys_ver", SystemUtil.getSystemVersion());
        String cpuName = SystemUtil.getCpuName();
        // A null or empty CPU name becomes an empty parameter. Otherwise every space is removed,
        // so "ARM v8" becomes "ARMv8".
        if (TextUtils.isEmpty(cpuName)) {
            builder.appendQueryParameter("cpu_name", "");
        } else {
            builder.appendQueryParameter("cpu_name", cpuName.replaceAll(" ", ""));
        }
        String finalUrl = builder.toString();
        Logger.i("loadWebUrl--" + finalUrl);
        webSplash.setVisibility(View.VISIBLE);
        // myWebview is null after destroyWebView, so a login callback that arrives late skips the
        // load.
        if (myWebview != null) {
            myWebview.loadUrl(finalUrl);
        }
    }


    /**
     * 复制文本到剪贴板
     *
     * @param url
     */
    protected void saveDataToClip(String url) {
        ClipboardManager myClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // Replaces the current primary clip with the text under the fixed label "Label".
        myClipboard.setPrimaryClip(ClipData.newPlainText("Label", url));
    }

    public void destroyWebView() {
        if (myWebview != null) {
            // Blanks the page and pauses WebView timers before destroying the view. Both fields
            // are set to null afterwards, so later callbacks that check for null skip these views.
            myWebview.clearHistory();
            myWebview.clearCache(true);
            myWebview.loadUrl("about:blank");
            myWebview.freeMemory();
            myWebview.pauseTimers();
            myWebview.destroy();
            myWebview = null;
        }
        if (payWebview != null) {
            payWebview.loadUrl("about:blank");
            payWebview.destroy();
            payWebview = null;
        }
    }

}
