/*
 * Sends the page's pay message to the game activity through DataListener before any login, then
 * checks the refusal two ways. The first test expects a toast with the error text and no order at
 * the stub. The second expects the JavaScript answer loaded into the page to carry code 700003 and
 * the same message.
 */
package com.cyvenor.fusion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvenor.stubserver.StubServer;
import com.ralvenor.huanling.AppHost;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A pay request before the fusion login is refused (700003) and no order is made. */
@RunWith(RobolectricTestRunner.class)
public class FusionPayTest {

    /**
     * The message the page posts. pay_param is itself a JSON string, so its quotes are escaped
     * twice: once for the inner string and once for Java.
     */
    private static final String PAY = "{\"type\":\"actionPayFun\",\"param\":{\"url\":{\"pay_param\":"
            + "\"{\\\"mCpOrderId\\\":\\\"cp1\\\",\\\"mProductId\\\":\\\"p1\\\",\\\"mProductName\\\":\\\"60钻石\\\","
            + "\\\"mAmount\\\":600,\\\"mServerID\\\":\\\"s1\\\",\\\"mGameRoleId\\\":\\\"r1\\\"}\"}}}";

    @BeforeClass
    public static void server() {
        AppHost.startServer();
    }

    @Before
    public void reset() {
        StubServer.reset();
    }

    @Test
    public void payBeforeTheFusionLoginIsRefusedWithNoOrder() {
        Game game = Game.start();
        game.game.DataListener(PAY); // no fusion session yet: the order is refused, 700003
        // The toast is the refusal's visible effect, so waiting for it ensures the refusal ran
        // before the orders are checked.
        game.host.until("pay failure toast", () -> "user information is invalid".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(StubServer.ORDERS.isEmpty());
    }

    @Test
    public void theRefusalAnswersThePage() {
        Game game = Game.start();
        game.game.DataListener(PAY);
        // The answer reaches the page as a javascript: URL, so the wait polls the last loaded URL;
        // String.valueOf turns null into "null", so startsWith does not throw before anything
        // loads.
        game.host.until("pay answer on the page", () -> String.valueOf(game.gameUrl()).startsWith("javascript:ChannelSDK.payResponse"));
        // The whole URL is compared, so the key order and spelling in the JSON answer must match
        // exactly.
        assertEquals("javascript:ChannelSDK.payResponse('{\"code\":700003,\"mgs\":\"user information is invalid\"}')", game.gameUrl());
    }
}
