/*
 * Walks the start of the app screen by screen. The privacy dialog waits behind the splash, and
 * agreeing leads to the game screen, the agreement dialog and then the login screen. Backing out
 * of login returns to the game screen with its login button, and the SDK's own splash reaches the
 * same game screen.
 */
package com.ralvenor.huanling.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.cyvenor.gamesdk.main.activity.passport.ImgoLoginActivity;
import com.ralvenor.huanling.AppHost;
import com.ralvenor.huanling.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The program's start: splash (2 s, then privacy) → game screen → agreement → platform login; a failed login. */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest {

    @BeforeClass
    public static void server() {
        AppHost.startServer();
    }

    @Test
    public void splashHoldsTwoSecondsThenPrivacyThenGameScreenAsksToLogIn() {
        AppHost host = AppHost.launch(false);
        host.run(1500);
        // At 1.5 s the splash still holds, so no 同意 button is there yet and tap returns false.
        assertFalse(host.tap("同意"));
        host.until("privacy dialog", () -> host.tap("同意"));
        // Right after agreeing, the splash is still in front; the game screen follows later.
        assertTrue(host.front() instanceof SplashActivity);
        host.until(WebViewActivity.class);
        host.until("agreement dialog", () -> host.tap("继续"));
        ImgoLoginActivity login = host.until(ImgoLoginActivity.class);

        // leaving the login screen is a failed login: the login button shows again with the message
        login.onBackPressed();
        WebViewActivity game = host.until(WebViewActivity.class);
        host.until("login button", () -> game.findViewById(R.id.login_btn).getVisibility() == View.VISIBLE);
        assertEquals("登录取消", ShadowToast.getTextOfLatestToast());
        // The login button is found by the text of its string resource, and tapping it opens the
        // login screen again.
        assertTrue(host.tap(game.getString(R.string.app_login)));
        host.until(ImgoLoginActivity.class);
    }

    @Test
    public void sdkSplashGoesOnToTheGameScreen() {
        AppHost host = AppHost.open(new Intent(RuntimeEnvironment.getApplication(),
                com.cyvenor.gamesdk.main.activity.SplashActivity.class));
        host.until("privacy dialog", () -> host.tap("同意"));
        host.until(WebViewActivity.class);
    }
}
