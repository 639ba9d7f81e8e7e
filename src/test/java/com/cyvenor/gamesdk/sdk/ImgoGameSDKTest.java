/*
 * Drives login, logout and notices through ImgoUser, the way fusion calls the SDK. Each test gets
 * a game started by FusionGame, then waits with the host until an activity is in front or some
 * state changes. The checks compare the server's ticket table, UserInfoCache, LoginStatusHolder
 * and fusion's ImgoSDK, which must all agree after each step. tearDown calls onDestroy on the same
 * game activity.
 */
package com.cyvenor.gamesdk.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.cyvenor.fusion.platform.ImgoSDK;
import com.cyvenor.fusion.platform.ImgoUser;
import com.cyvenor.gamesdk.main.activity.ImgoNoticeActivity;
import com.cyvenor.gamesdk.main.activity.passport.ImgoAutoLoginActivity;
import com.cyvenor.gamesdk.main.activity.passport.ImgoLoginActivity;
import com.cyvenor.gamesdk.main.cache.UserInfoCache;
import com.cyvenor.stubserver.StubServer;
import com.ralvenor.huanling.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/** Login entry, logout and notices, each from ImgoGameSDK as fusion's ImgoSDK / ImgoUser call it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ImgoGameSDKTest {

    private AppHost host;
    private Activity game;

    @BeforeClass
    public static void server() {
        AppHost.startServer();
    }

    @Before
    public void setUp() {
        host = FusionGame.start();
        // The activity in front after start is treated as the game and passed to every SDK call.
        game = host.front();
    }

    @After
    public void tearDown() {
        ImgoGameSDK.getInstance().onDestroy(game);
    }

    @Test
    public void loginWithoutTicketOpensLoginScreen() {
        // With the cache cleared there is no ticket to log in with, so login has to open the full
        // login screen.
        UserInfoCache.getInstance().clearUserInfo();
        new ImgoUser(game).login(game);
        host.until(ImgoLoginActivity.class);
    }

    @Test
    public void loginWithCachedTicketLogsInCachesUserAndReportsOnline() {
        // Seeds a cached user 77. The checks below expect auto-login to resolve uuid77 and that
        // user's nickname.
        FusionGame.cachedUser("77");
        new ImgoUser(game).login(game);
        host.until(ImgoAutoLoginActivity.class);
        host.until("logged in", () -> "uuid77".equals(UserInfoCache.getInstance().getUuid()));

        assertTrue(ImgoSDK.getInstance().isLoggedIn());
        assertEquals("玩家77", UserInfoCache.getInstance().getUserInfo().getNickname());
        assertTrue(LoginStatusHolder.isLoggedIn());
        host.until("online report", () -> FusionGame.reports("/game/sdk/gather/gameBehavior").size() == 1);
        // The single gameBehavior report must carry bt "1", the value expected for going online.
        assertEquals("1", FusionGame.reports("/game/sdk/gather/gameBehavior").get(0).getString("bt"));
    }

    @Test
    public void logoutByTheGameClearsUserAndTellsFusion() {
        FusionGame.logIn(host, game, "78");
        new ImgoUser(game).logout(game);
        host.until("fusion logged out", () -> !ImgoSDK.getInstance().isLoggedIn());

        // After logout, ticket T78 must be gone from the server's table and the local ticket must
        // be empty, not null.
        assertFalse(StubServer.TICKETS.containsKey("T78"));
        assertFalse(UserInfoCache.getInstance().isLoggedIn());
        assertEquals("", UserInfoCache.getInstance().getUserInfo().getTicket());
        assertFalse(LoginStatusHolder.isLoggedIn());
    }

    @Test
    public void noticeOpensOnceAfterLogin() {
        JSONObject notice = new JSONObject();
        notice.put("id", "9");
        notice.put("title", "停服公告");
        notice.put("content", "今晚维护");
        StubServer.NOTICES.add(notice);
        FusionGame.logIn(host, game, "81");
        ImgoNoticeActivity shown = host.until(ImgoNoticeActivity.class);
        assertTrue(AppHost.texts(shown.getWindow().getDecorView()).contains("停服公告"));

        // Closing the notice before logging out lets the second login start from the game screen.
        shown.finish();
        new ImgoUser(game).logout(game);
        host.until("fusion logged out", () -> !ImgoSDK.getInstance().isLoggedIn());
        FusionGame.logIn(host, game, "81");
        // Runs 3000 ms of app time (60 steps of 50 ms), giving a second notice time to appear. It
        // must not appear, because notice 9 was already shown to user 81.
        host.run(3000);
        assertNull(host.front(ImgoNoticeActivity.class));
    }
}
