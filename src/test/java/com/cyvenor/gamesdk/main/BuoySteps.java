package com.cyvenor.gamesdk.main;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.cyvenor.gamesdk.core.ResourceIds;
import com.cyvenor.gamesdk.main.activity.usercenter.ImgoUserCenterActivity;
import com.cyvenor.gamesdk.main.activity.usercenter.ImgoUserInfoActivity;
import com.cyvenor.gamesdk.suspension.ImgoBuoyView;
import com.ralvenor.huanling.AppHost;

/** A returning player logs in on the login screen, then reaches the user center through the buoy (test helper). */
public final class BuoySteps {

    private BuoySteps() {
    }

    /** A returning player the stand-in knows (verified adult, phone bound, with a password); its unionId. */
    public static String player(String phone, String password) {
        return LoginSteps.player(phone, password).getString("unionId");
    }

    /** The player logs in by SMS code; returns at the game with the buoy shown. */
    public static AppHost loggedIn(String phone) {
        AppHost host = LoginSteps.startAtLogin();
        LoginSteps.smsLogin(host, phone);
        return atGame(host);
    }

    /** The player logs in with account (phone or e-mail) and password; returns at the game with the buoy shown. */
    public static AppHost loggedIn(String account, String password) {
        AppHost host = LoginSteps.startAtLogin();
        accountLogin(host, account, password);
        return atGame(host);
    }

    /** On the login screen: account and password, enter game. */
    public static void accountLogin(AppHost host, String account, String password) {
        LoginSteps.tap(host, "账号密码登录");
        host.run(300);
        LoginSteps.type(host, "请输入手机号或邮箱", account);
        LoginSteps.type(host, "请输入密码", password);
        LoginSteps.tap(host, "进入游戏");
    }

    /** The URL the game page last loaded. */
    public static String gameUrl(AppHost host) {
        return LoginSteps.webUrl(host);
    }

    private static AppHost atGame(AppHost host) {
        LoginSteps.gameUrl(host);
        host.until("buoy over the game", () -> buoy() != null && buoy().isShown());
        return host;
    }

    /** Taps the buoy until the user center opens (a tap on the collapsed edge handle only opens the buoy). */
    public static ImgoUserCenterActivity openUserCenter(AppHost host) {
        host.until("user center opened from the buoy", () -> {
            if (buoy().isShown()) {
                tap(buoy().getChildAt(0));
            }
            host.run(100);
            return host.front() instanceof ImgoUserCenterActivity;
        });
        return (ImgoUserCenterActivity) host.front();
    }

    /** The newest buoy window (shown or hidden), or null. */
    public static ImgoBuoyView buoy() {
        ImgoBuoyView buoy = null;
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (root instanceof ImgoBuoyView) {
                buoy = (ImgoBuoyView) root;
            }
        }
        return buoy;
    }

    public static void touch(View v, int action, float x, float y, float rawX, float rawY) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, rawX, rawY, 0);
        e.setLocation(x, y);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** A finger's tap. */
    public static void tap(View v) {
        touch(v, MotionEvent.ACTION_DOWN, 10, 10, 10, 250);
        touch(v, MotionEvent.ACTION_UP, 10, 10, 10, 250);
    }

    /** The shown view with the id name on the front screen. */
    public static View view(AppHost host, String idName) {
        View v = host.front().findViewById(ResourceIds.getViewId(idName));
        if (v == null || !v.isShown()) {
            throw new AssertionError("no shown " + idName + " on " + AppHost.describe(host.front()));
        }
        return v;
    }

    public static void click(AppHost host, String idName) {
        view(host, idName).performClick();
    }

    public static String text(AppHost host, String idName) {
        return ((TextView) view(host, idName)).getText().toString();
    }

    public static void type(AppHost host, String idName, String text) {
        ((TextView) view(host, idName)).setText(text);
    }

    /** Taps the row and leaves the screen it opens with the back key. */
    public static void opens(AppHost host, String row, Class<? extends Activity> screen) {
        Class<? extends Activity> from = host.front().getClass();
        click(host, row);
        host.until(screen);
        back(host, from);
    }

    /** The user info screen, from the buoy through the user center. */
    public static void openUserInfo(AppHost host) {
        openUserCenter(host);
        click(host, "rl_userCenter_toUserInfo");
        host.until(ImgoUserInfoActivity.class);
    }

    /** Leaves the front screen with the back key and waits for the screen below. */
    public static void back(AppHost host, Class<? extends Activity> below) {
        host.front().onBackPressed();
        host.until(below);
    }

    public static String lastToast() {
        return LoginSteps.lastToast();
    }
}
