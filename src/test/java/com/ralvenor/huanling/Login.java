package com.ralvenor.huanling;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cyvenor.gamesdk.main.activity.passport.ImgoLoginActivity;
import com.cyvenor.stubserver.StubServer;
import com.ralvenor.huanling.activity.WebViewActivity;

import java.util.List;

/**
 * Test helper: the app from its launcher to the game page, as a new player gets there: privacy and agreement accepted,
 * SMS-code login, the real-name form filled in.
 */
public final class Login {

    private Login() {
    }

    /** Launches the app and logs a new player in by SMS code; returns the game screen once the game URL is loaded. */
    public static WebViewActivity newPlayer(AppHost host, String phone) {
        return newPlayer(host, phone, "110101199003071233");
    }

    /** The same, the real-name form given the id card (its birth date makes the player an adult or a minor). */
    public static WebViewActivity newPlayer(AppHost host, String phone, String idCard) {
        host.until("privacy dialog", () -> host.tap("同意"));
        WebViewActivity game = host.until(WebViewActivity.class);
        // the agreement dialog shows until it is agreed to (an earlier test in the JVM may have done so)
        host.until("login screen", () -> {
            host.tap("继续");
            return host.front() instanceof ImgoLoginActivity;
        });
        smsLogin(host, phone, idCard);
        host.until("game URL loaded", () -> gameUrl(game) != null && gameUrl(game).contains("accountName="));
        return game;
    }

    /** On the login screen: the SMS-code login of a new player, and the real-name form the platform then asks for. */
    public static void smsLogin(AppHost host, String phone) {
        smsLogin(host, phone, "110101199003071233");
    }

    public static void smsLogin(AppHost host, String phone, String idCard) {
        host.until("SMS login form", () -> view(host, "et_smscode_login_phone") != null);
        type(host, "et_smscode_login_phone", phone);
        view(host, "tv_smscode_request_verifyCode").performClick();
        host.until("SMS code sent", () -> StubServer.lastSmsCode(phone) != null);
        type(host, "et_smscode_input_verifyCode", StubServer.lastSmsCode(phone));
        CheckBox agree = (CheckBox) view(host, "cb_smscode_login_agreement");
        if (!agree.isChecked()) {
            agree.performClick();
        }
        view(host, "btn_smscode_login_entry").performClick();
        host.until("real-name form", () -> view(host, "et_user_certification_account") != null);
        type(host, "et_user_certification_account", "张三");
        type(host, "et_user_certification_id_info", idCard);
        view(host, "user_center_certification_save").performClick();
    }

    /** The URL the game's web view last loaded. */
    public static String gameUrl(WebViewActivity game) {
        return shadowOf((WebView) game.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    /** The shown view with the id name on the front screen, dialogs first, or null. */
    public static View view(AppHost host, String idName) {
        Activity a = host.front();
        int id = a.getResources().getIdentifier(idName, "id", a.getPackageName());
        List<View> roots = AppHost.windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = roots.get(i).findViewById(id);
            if (v != null && v.isShown()) {
                return v;
            }
        }
        return null;
    }

    public static void type(AppHost host, String idName, String text) {
        ((TextView) view(host, idName)).setText(text);
    }
}
