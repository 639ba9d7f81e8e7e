package com.ralvenor.huanling.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.cyvenor.gamesdk.main.activity.passport.ImgoLoginActivity;
import com.cyvenor.stubserver.StubServer;
import com.ralvenor.huanling.AppHost;
import com.ralvenor.huanling.Login;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The page's switchAccount: logout, the login screen again, and the page loaded for the new player. In a class of its
 * own: the fusion Coordinator keeps the init listener of the first app in the JVM, as a process does.
 */
@RunWith(RobolectricTestRunner.class)
public class PageSwitchAccountTest {

    @BeforeClass
    public static void server() {
        AppHost.startServer();
        StubServer.reset();
    }

    @Test
    public void switchAccountLogsOutAndLoadsThePageForTheNewPlayer() throws Exception {
        AppHost host = AppHost.launch(false);
        WebViewActivity game = Login.newPlayer(host, "13800000031");
        String first = Uri.parse(Login.gameUrl(game)).getQueryParameter("uuid");
        PageSdkMessagesTest.page(game, "DataListener", "{\"type\":\"switchAccount\",\"param\":{}}");
        host.until(ImgoLoginActivity.class);
        // the player waits for the SMS button's countdown from the first login to end
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        Login.smsLogin(host, "13800000032");
        host.until("page for the new player", () -> !Login.gameUrl(game).contains("uuid=" + first));
        String uuid = Uri.parse(Login.gameUrl(game)).getQueryParameter("uuid");
        assertNotEquals("", uuid);
        String unionId = StubServer.SESSIONS.get(uuid).getString("unionId");
        assertEquals("13800000032", StubServer.USERS.get(unionId).getString("mobile"));
    }
}
