/*
 * Tests the SDK's auto-login against StubServer using a user cached from an earlier login. In the
 * first test the server still holds the cached ticket, and the normal app launch goes through to
 * the game page. In the second test it does not, and opening the auto-login screen directly leads
 * back to the login screen. Each test starts from StubServer.reset and LoginSteps.freshInstall, so
 * no cache or server state carries over from the other method.
 */
package com.cyvenor.gamesdk.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.cyvenor.gamesdk.R;
import com.cyvenor.gamesdk.main.activity.passport.ImgoAutoLoginActivity;
import com.cyvenor.gamesdk.main.activity.passport.ImgoLoginActivity;
import com.cyvenor.gamesdk.main.cache.UserInfoCache;
import com.cyvenor.gamesdk.sdk.ImgoAnalysisManager;
import com.cyvenor.stubserver.StubServer;
import com.ralvenor.huanling.AppHost;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Auto login with the ticket cached by the last login; a ticket the server no longer knows leads back to the login screen. */
@RunWith(RobolectricTestRunner.class)
public class AutoLoginTest {

    @BeforeClass
    public static void server() {
        // The server starts once for the class, and the per-test reset only empties its stored
        // data.
        AppHost.startServer();
    }

    @Before
    public void reset() {
        StubServer.reset();
        LoginSteps.freshInstall();
    }

    @Test
    public void cachedTicketLogsInAndLoadsTheGame() {
        // Passing true also puts the ticket in StubServer.TICKETS, so the server accepts it on
        // auto login.
        LoginSteps.cacheLogin(LoginSteps.player("13800000011", "secret"), true);
        AppHost host = AppHost.launch(false);
        // until retries the tap until it returns true, because the dialogs appear only after the
        // asynchronous start.
        host.until("privacy dialog agreed", () -> host.tap("同意"));
        host.until("agreement dialog continued", () -> host.tap("继续"));
        ImgoAutoLoginActivity auto = host.until(ImgoAutoLoginActivity.class);
        assertEquals("以玩家身份登录", ((TextView) auto.findViewById(R.id.tv_autoLogin_account)).getText().toString());
        String url = LoginSteps.gameUrl(host);
        // gameUrl has already waited for accountName= in the URL, so the assertion mainly
        // documents that the logged-in game page loaded.
        assertTrue(url, url.contains("accountName="));
        assertTrue(UserInfoCache.getInstance().isLoggedIn());
    }

    @Test
    public void staleTicketLogsOutToTheLoginScreen() {
        // Passing false caches the ticket locally but leaves it out of TICKETS, so the server
        // rejects it.
        LoginSteps.cacheLogin(LoginSteps.player("13800000012", "secret"), false);
        // Opening the activity directly skips the launch path, so the analytics are initialised
        // here as initialize would do.
        ImgoAnalysisManager.getInstance().init(RuntimeEnvironment.getApplication());
        AppHost host = AppHost.open(new Intent(RuntimeEnvironment.getApplication(), ImgoAutoLoginActivity.class));
        host.until(ImgoLoginActivity.class);
        host.until("the server's message", () -> "登录已过期，请重新登录".equals(LoginSteps.lastToast()));
        // A rejected ticket must be wiped from the cache, or the next start would try the same
        // ticket again.
        assertEquals("", UserInfoCache.getInstance().getTicket());
    }
}
