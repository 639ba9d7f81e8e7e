/*
 * Declares the game SDK's public surface: version, initialization, debug mode, login and logout,
 * payment, exit, extra data submission and an internal web view. It also declares entry points for
 * forwarding third-party login results and Activity callbacks. It inherits further members from
 * Lifecycle and Saver. Flows such as initialize, login, logout, pay and exit report their outcome
 * through the listener passed in rather than a return value.
 */
package com.cyvenor.gamesdk.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.support.annotation.NonNull;

import com.cyvenor.gamesdk.entity.IExtraDataInfo;
import com.cyvenor.gamesdk.entity.IInitializeInfo;
import com.cyvenor.gamesdk.entity.IPaymentInfo;
import com.cyvenor.gamesdk.listener.ExitListener;
import com.cyvenor.gamesdk.listener.InitializeListener;
import com.cyvenor.gamesdk.listener.LoginListener;
import com.cyvenor.gamesdk.listener.LogoutListener;
import com.cyvenor.gamesdk.listener.PayResultListener;
import com.cyvenor.gamesdk.listener.SDKLogoutMonitor;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public interface IGameSDK extends Lifecycle, Saver {
    String version();

    void initialize(Activity activity, IInitializeInfo info, InitializeListener listener);

    void debug(boolean flag);

    void login(Activity activity, LoginListener listener);

    /**
     * The monitor is registered separately from logout's listener, so it is a standing callback
     * rather than the result of one logout call.
     */
    void registerSDKLogoutMonitor(SDKLogoutMonitor monitor);

    void needSupportWeChatLogin(String appId);

    void needSupportQQLogin(String appId);

    void logout(LogoutListener listener);

    void pay(Activity activity, IPaymentInfo info, PayResultListener listener);

    void exit(@NonNull Activity activity, @NonNull ExitListener listener);

    void submitExtraData(Activity activity, IExtraDataInfo info);

    void openInternalWebView(Context context, String url);

    void openInternalWebView(Context context, String url, boolean applyYgPubParams);

    /**
     * Takes a response type from the WeChat open SDK, so the host passes the WeChat auth result
     * here.
     */
    void handleWeChatSendAuth(BaseResp response);

    /**
     * These mirror the Activity callbacks of the same names and add the Activity as the first
     * argument.
     */
    void onActivityResult(final Activity activity, final int requestCode, final int resultCode, Intent data);

    void onNewIntent(final Activity activity, Intent intent);

    void onBackPressed(Activity activity);

    void onRequestPermissionsResult(Activity activity, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);

    void onConfigurationChanged(Activity activity, Configuration newConfig);

    void onWindowFocusChanged(Activity activity, boolean hasFocus);
}
