/*
 * Keeps the logged-in flag in a volatile static field, so it lasts only as long as the process;
 * every isLoggedIn call also logs the value.
 */
package com.cyvenor.gamesdk.sdk;

import android.util.Log;

/**
 * 内存中的登录状态
 */
public final class LoginStatusHolder {

    private static volatile boolean loggedIn = false;

    public static void clearLoginStatus() {
        // 清除登录状态
        loggedIn = false;
    }

    public static void setLoggedIn(boolean isLoggedIn) {
        loggedIn = isLoggedIn;
    }

    public static boolean isLoggedIn() {
        Log.i("LoginStatusMemoryHolder", "isLoginByMemoryCache :" + loggedIn);
        return loggedIn;
    }
}
