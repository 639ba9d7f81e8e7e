package com.ralvenor.huanling.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cyvenor.gamesdk.main.activity.passport.ImgoLoginActivity;
import com.ralvenor.huanling.AppHost;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The program's start: splash (2 s, then privacy) → game screen → agreement → platform login. */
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
        assertFalse(host.tap("同意"));
        host.until("privacy dialog", () -> host.tap("同意"));
        assertTrue(host.front() instanceof SplashActivity);
        host.until(WebViewActivity.class);
        host.until("agreement dialog", () -> host.tap("继续"));
        host.until(ImgoLoginActivity.class);
    }
}
