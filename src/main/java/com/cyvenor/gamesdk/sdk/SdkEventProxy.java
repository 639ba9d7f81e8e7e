/*
 * Routes SDK results to the host game's listeners. A lazily created singleton keeps at most one
 * listener of each kind: initialize, login, logout, pay and SDK logout. Each setter replaces the
 * previous listener, and each notify method forwards to the current one or does nothing when none
 * is set. Methods are annotated for the main thread, and the fields have no other synchronisation.
 */
package com.cyvenor.gamesdk.sdk;

import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.cyvenor.gamesdk.entity.ImgoGameUserInfo;
import com.cyvenor.gamesdk.listener.InitializeListener;
import com.cyvenor.gamesdk.listener.LoginListener;
import com.cyvenor.gamesdk.listener.LogoutListener;
import com.cyvenor.gamesdk.listener.PayResultListener;
import com.cyvenor.gamesdk.listener.SDKLogoutMonitor;
import com.cyvenor.gamesdk.suspension.ImgoBuoyManager;

/**
 * 回调
 */
public final class SdkEventProxy {

    private static SdkEventProxy instance;

    /**
     * Initialize Listener
     */
    private InitializeListener initializeListener;

    /**
     * Login Listener
     */
    private LoginListener loginListener;

    private LogoutListener logoutListener;

    /**
     * Pay Result Listener
     */
    private PayResultListener payResultListener;

    /**
     * SDK Logout Monitor.
     */
    private SDKLogoutMonitor sdkLogoutMonitor;

    private SdkEventProxy() {
    }

    /**
     * Created on the first call; every later caller shares that instance and its registered
     * listeners.
     */
    public static SdkEventProxy getInstance() {
        if (instance == null) {
            synchronized (SdkEventProxy.class) {
                if (instance == null) {
                    instance = new SdkEventProxy();
                }
            }
        }
        return instance;
    }

    /**
     * The code and message pass through unchanged; the message may be null.
     */
    @MainThread
    public void notifyLogoutFailure(int code, @Nullable String msg) {
        if (logoutListener != null) {
            logoutListener.onLogoutFailure(code,msg);
        }
    }


    @MainThread
    public void notifyLoginSuccess(@NonNull ImgoGameUserInfo userInfo) {
        // Only forwards the user info; no login state is changed here.
        if (loginListener != null) {
            loginListener.onLoginSuccess(userInfo);
        }
    }

    /**
     * Passing null removes the listener, after which initialize events are dropped; the other
     * setters behave the same way.
     */
    @MainThread
    public void setInitializeListener(InitializeListener listener) {
        this.initializeListener = listener;
    }

    @MainThread
    public void setLoginListener(LoginListener listener) {
        this.loginListener = listener;
    }

    @MainThread
    public void setLogoutListener(LogoutListener listener) {
        this.logoutListener = listener;
    }

    @MainThread
    public void setPayResultListener(PayResultListener listener) {
        this.payResultListener = listener;
    }

    @MainThread
    public void setSDKLogoutMonitor(SDKLogoutMonitor monitor) {
        this.sdkLogoutMonitor = monitor;
    }

    @MainThread
    public void notifyInitializeSuccess() {
        if (initializeListener != null) {
            initializeListener.onInitializeSuccess();
        }
    }

    @MainThread
    public void notifyPayFailure(int code, @Nullable String msg) {
        if (payResultListener != null) {
            payResultListener.onPayFailure(code, msg);
        }
    }

    @MainThread
    public void notifyLoginCancel() {
        if (loginListener != null) {
            loginListener.onLoginCancel();
        }
    }

    /**
     * The user backed out of a step the login still needed (real-name), so the login is
     * cancelled.
     */
    @MainThread
    public void notifyLogoutCancel() {
        notifyLoginCancel();
    }

    @MainThread
    public void notifyLogoutSuccess() {
        // The floating buoy is hidden before the listener check, so it disappears even when no
        // logout listener is registered.
        ImgoBuoyManager.getInstance().hide();
        Log.d("ImgoSDKEventProxy","exceptionInfo notifyLogoutSuccess");
        if (logoutListener != null) {
            Log.d("ImgoSDKEventProxy","exceptionInfo mLogoutListener"+logoutListener);

            logoutListener.onLogoutSuccess();
        }
    }

    @MainThread
    public void notifyPaySuccess() {
        if (payResultListener != null) {
            payResultListener.onPaySuccess();
        }
    }

    @MainThread
    public void notifyPayCancel() {
        if (payResultListener != null) {
            payResultListener.onPayCancel();
        }
    }

    /**
     * The Alipay block event goes to the same pay listener as success, failure and cancel.
     */
    @MainThread
    public void notifyAliPayBlock() {
        if (payResultListener != null) {
            payResultListener.onAliPayBlock();
        }
    }

    /**
     * This event reaches only sdkLogoutMonitor; logoutListener is not called here, and the buoy is
     * not hidden as in notifyLogoutSuccess.
     */
    @MainThread
    public void notifySDKLogout() {
        if (sdkLogoutMonitor != null) {
            sdkLogoutMonitor.onSDKLogout();
        }
    }
}
