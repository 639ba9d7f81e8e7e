package com.cyvenor.gamesdk.main;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyvenor.gamesdk.R;
import com.cyvenor.gamesdk.entity.ImgoGameUserInfo;
import com.cyvenor.gamesdk.main.activity.ImgoNoticeActivity;
import com.cyvenor.gamesdk.main.activity.passport.ImgoLoginActivity;
import com.cyvenor.gamesdk.main.cache.LoginAccountCache;
import com.cyvenor.gamesdk.main.cache.UserInfoCache;
import com.cyvenor.gamesdk.sdk.ImgoAnalysisManager;
import com.cyvenor.gamesdk.widget.ImgoSmsCodeLayout;
import com.cyvenor.stubserver.StubServer;
import com.ralvenor.huanling.AppHost;
import com.ralvenor.huanling.activity.WebViewActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.function.Predicate;

/** What a player does on the way to and on the login screens (test helper). */
final class LoginSteps {

    private LoginSteps() {
    }

    /** Starts the app, agrees to the privacy terms and the user agreement, closes the notice: at the login screen. */
    static AppHost startAtLogin() {
        AppHost host = AppHost.launch(false);
        host.until("privacy terms agreed", () -> host.tap("同意"));
        host.until("agreement continued", () -> host.tap("继续"));
        host.until("notice closed", () -> host.front() instanceof ImgoNoticeActivity && host.tap("关闭"));
        host.until(ImgoLoginActivity.class);
        return host;
    }

    /** Opens the login screen as ImgoGameSDK.login does with no ticket cached (initialize has started the analytics). */
    static AppHost openLogin() {
        ImgoAnalysisManager.getInstance().init(RuntimeEnvironment.getApplication());
        AppHost host = AppHost.open(new Intent(RuntimeEnvironment.getApplication(), ImgoLoginActivity.class));
        host.until(ImgoLoginActivity.class);
        return host;
    }

    private static View find(View v, Predicate<View> which) {
        if (which.test(v)) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), which);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Types into the shown edit box with the hint. */
    static void type(AppHost host, String hint, String text) {
        View box = find(host.front().getWindow().getDecorView(),
                v -> v instanceof EditText && v.isShown() && hint.equals(String.valueOf(((EditText) v).getHint())));
        if (box == null) {
            throw new AssertionError("no edit box \"" + hint + "\" on " + AppHost.describe(host.front()));
        }
        box.requestFocus();
        ((EditText) box).setText(text);
    }

    static void tap(AppHost host, String text) {
        if (!host.tap(text)) {
            throw new AssertionError("nothing to tap named \"" + text + "\" on " + AppHost.describe(host.front()));
        }
    }

    /** Taps the shown, enabled view with the id (a check box, a button whose word shows elsewhere too). */
    static void press(AppHost host, int id) {
        View v = host.front().findViewById(id);
        if (v == null || !v.isShown() || !v.isEnabled()) {
            throw new AssertionError("cannot tap view " + id + " on " + AppHost.describe(host.front()));
        }
        v.performClick();
    }

    /** Phone, the stand-in's SMS code, agreement box, enter game. */
    static void smsLogin(AppHost host, String phone) {
        type(host, "请输入手机号", phone);
        tap(host, "获取验证码");
        host.until("SMS code sent", () -> StubServer.lastSmsCode(phone) != null);
        type(host, "请输入短信验证码", StubServer.lastSmsCode(phone));
        press(host, R.id.cb_smscode_login_agreement);
        tap(host, "进入游戏");
    }

    /** A returning player the stand-in knows: verified adult, phone bound, with a password. */
    static JSONObject player(String mobile, String password) {
        String unionId = "9" + mobile.substring(5);
        JSONObject user = StubServer.obj("account", mobile, "nickname", "玩家", "mobile", mobile, "unionId", unionId,
                "uuid", "u" + unionId, "bindAccount", true, "enableRealName", 1, "realName", true, "realStatus", 0,
                "pi", "", "sex", 0, "avatar", "", "email", "", "ocv", "", "password", password, "idCard", "110101199003071233");
        StubServer.USERS.put(unionId, user);
        return user;
    }

    /** The player is cached from an earlier login, whose ticket the stand-in still holds (live) or not. */
    static void cacheLogin(JSONObject user, boolean live) {
        String ticket = "t" + user.getString("unionId");
        user.put("ticket", ticket);
        if (live) {
            StubServer.TICKETS.put(ticket, user.getString("unionId"));
        }
        UserInfoCache.getInstance().setUserInfo(JSON.toJavaObject(user, ImgoGameUserInfo.class));
    }

    /** The URL the first web view of the front screen loaded last. */
    static String webUrl(AppHost host) {
        View web = find(host.front().getWindow().getDecorView(), v -> v instanceof WebView);
        return web == null ? null : shadowOf((WebView) web).getLastLoadedUrl();
    }

    /** Waits (closing the notice if it comes over the game) until the game page loads with the fusion login; its URL. */
    static String gameUrl(AppHost host) {
        String[] url = new String[1];
        host.until("game URL loaded", () -> {
            if (host.front() instanceof ImgoNoticeActivity) {
                host.tap("关闭");
            }
            url[0] = host.front() instanceof WebViewActivity ? webUrl(host) : null;
            return url[0] != null && url[0].contains("accountName=");
        });
        return url[0];
    }

    /** The text of the latest toast (the SDK's toasts are custom views). */
    static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : toast.getView() == null ? ShadowToast.getTextOfLatestToast() : String.join(" ", AppHost.texts(toast.getView()));
    }

    /** Forgets what an earlier test method of the class left in memory (a fresh install in a new process). */
    static void freshInstall() {
        UserInfoCache.getInstance().clearUserInfo();
        LoginAccountCache.getInstance().setLoginAccount("");
        try {
            Field countdown = ImgoSmsCodeLayout.class.getDeclaredField("sLastCountdownRemainSec");
            countdown.setAccessible(true);
            countdown.setInt(null, 0);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
