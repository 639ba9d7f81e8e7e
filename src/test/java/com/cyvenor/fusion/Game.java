package com.cyvenor.fusion;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;

import com.cyvenor.gamesdk.main.activity.ImgoNoticeActivity;
import com.cyvenor.gamesdk.main.activity.passport.ImgoLoginActivity;
import com.cyvenor.stubserver.StubServer;
import com.ralvenor.huanling.AppHost;
import com.ralvenor.huanling.Login;
import com.ralvenor.huanling.activity.WebViewActivity;

import java.time.Duration;

/** The app run from its launcher as a player uses it: privacy and agreement answered, a platform login by SMS code. */
final class Game {

    final AppHost host;
    WebViewActivity game;

    private Game(AppHost host) {
        this.host = host;
    }

    /** Launches the app and answers the privacy and agreement dialogs, up to the platform's login screen. */
    static Game start() {
        Game game = new Game(AppHost.launch(false));
        game.tapWhenShown("同意");
        game.game = game.host.until(WebViewActivity.class);
        // the agreement shows at the first init of the process only
        game.until("login screen", () -> {
            game.host.tap("继续");
            return game.host.front() instanceof ImgoLoginActivity;
        });
        return game;
    }

    /** Starts the app and logs a new adult player in (SMS code, then the id card the platform asks for). */
    static Game loggedIn(String phone) {
        return start().login(phone, "11010119900307123");
    }

    /** Logs a new player in by SMS code and certifies the id card (first 17 digits) the platform asks for. */
    Game login(String phone, String idCard17) {
        String before = gameUrl();
        smsLogin(phone);
        until("certification screen", () -> view("et_user_certification_account") != null);
        type("et_user_certification_account", "张三");
        type("et_user_certification_id_info", idCard(idCard17));
        view("user_center_certification_save").performClick();
        until("game page loaded after login", () -> gameUrl() != null && !gameUrl().equals(before) && gameUrl().contains("accountName="));
        return this;
    }

    /** On the login screen: closes the notice, types the phone, asks for the code, types it and enters the game. */
    void smsLogin(String phone) {
        until("SMS login form", () -> host.front() instanceof ImgoLoginActivity && view("et_smscode_login_phone") != null);
        type("et_smscode_login_phone", phone);
        if (!((CheckBox) view("cb_smscode_login_agreement")).isChecked()) {
            view("cb_smscode_login_agreement").performClick();
        }
        if (!view("tv_smscode_request_verifyCode").isEnabled()) {
            // the button counts down from the last code asked for: the player waits it out
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        }
        until("SMS code sent", () -> {
            if (StubServer.lastSmsCode(phone) == null) {
                host.tap("获取验证码");
            }
            // the code is typed once the screen has it sent: its countdown (which clears the box) has begun
            return StubServer.lastSmsCode(phone) != null && !view("tv_smscode_request_verifyCode").isEnabled();
        });
        type("et_smscode_input_verifyCode", StubServer.lastSmsCode(phone));
        view("btn_smscode_login_entry").performClick();
    }

    /** The URL the game page last loaded (login and pay answers reach the page through it). */
    String gameUrl() {
        return Login.gameUrl(game);
    }

    View view(String idName) {
        return Login.view(host, idName);
    }

    void type(String idName, String text) {
        Login.type(host, idName, text);
    }

    /** Runs the app until the condition holds, closing the platform's notice whenever it pops up, as a player does. */
    void until(String what, java.util.function.BooleanSupplier condition) {
        host.until(what, () -> {
            if (host.front() instanceof ImgoNoticeActivity) {
                host.tap("关闭");
            }
            return condition.getAsBoolean();
        });
    }

    <T extends Activity> T until(Class<T> type) {
        until(type.getSimpleName() + " in front", () -> type.isInstance(host.front()));
        return host.front(type);
    }

    void tapWhenShown(String text) {
        host.until("'" + text + "' shown", () -> host.tap(text));
    }

    /** An 18-digit id card number with its check digit. */
    static String idCard(String first17) {
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (first17.charAt(i) - '0') * w[i];
        }
        return first17 + "10X98765432".charAt(sum % 11);
    }
}
