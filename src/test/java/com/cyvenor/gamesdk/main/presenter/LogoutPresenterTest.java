/*
 * Logs a buoy player out from the user info screen. It checks that the login screen returns, the
 * cache no longer reports a login, the ticket is gone from the stub server and the buoy is hidden.
 * Back must not leave the login screen. Logging in again must reload the game page with a
 * different URL that contains accountName=, and bring the buoy back.
 */
package com.cyvenor.gamesdk.main.presenter;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cyvenor.gamesdk.main.BuoySteps;
import com.cyvenor.gamesdk.main.activity.passport.ImgoLoginActivity;
import com.cyvenor.gamesdk.main.cache.UserInfoCache;
import com.cyvenor.stubserver.StubServer;
import com.ralvenor.huanling.AppHost;
import com.ralvenor.huanling.activity.WebViewActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Logout from the SDK's user info screen. */
@RunWith(RobolectricTestRunner.class)
public class LogoutPresenterTest {

    @BeforeClass
    public static void server() {
        AppHost.startServer();
    }

    @Before
    public void reset() {
        StubServer.reset();
    }

    @Test
    public void logoutBringsBackTheLoginScreenAndTheGameHearsOfItAtTheNextLogin() {
        BuoySteps.player("13800138007", "secret7");
        AppHost host = BuoySteps.loggedIn("13800138007");
        // Kept to compare with the game URL after the second login.
        String firstGame = BuoySteps.gameUrl(host);
        // Read before logout, so the server's ticket store can be checked for it afterwards.
        String ticket = UserInfoCache.getInstance().getTicket();
        BuoySteps.openUserInfo(host);

        BuoySteps.click(host, "btn_user_info_logout");
        host.until(ImgoLoginActivity.class);
        assertFalse(UserInfoCache.getInstance().isLoggedIn());
        assertFalse("ticket ended on the server", StubServer.TICKETS.containsKey(ticket));
        assertFalse("buoy hidden", BuoySteps.buoy().isShown());
        host.front().onBackPressed();
        // Gives a back press time to finish the login screen if it were going to.
        host.run(300);
        assertTrue("back does not leave the login screen", host.front() instanceof ImgoLoginActivity);

        BuoySteps.accountLogin(host, "13800138007", "secret7");
        // Three conditions together: the game screen is in front, its URL has changed, and the new
        // URL carries the account name.
        host.until("game reloaded with the new login", () -> host.front() instanceof WebViewActivity
                && !firstGame.equals(BuoySteps.gameUrl(host)) && BuoySteps.gameUrl(host).contains("accountName="));
        host.until("buoy back", () -> BuoySteps.buoy().isShown());
    }
}
