/*
 * Drives one full pay through the app: a logged-in player's page asks to pay, the coupon and pay
 * screens are passed, the pay web screen is left unpaid, and the order is then marked paid on the
 * server so the retry query finds it and the page gets a success answer.
 */
package com.ralvenor.huanling;

import static org.junit.Assert.assertEquals;

import com.cyvenor.gamesdk.main.activity.pay.ImgoPayActivity;
import com.cyvenor.gamesdk.main.activity.pay.PayWebContainerActivity;
import com.cyvenor.stubserver.StubServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The pay result reaches the game page: IXLEREX.onPayResponse -> WebViewActivity -> ChannelSDK.payResponse. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityPayTest {

    @BeforeClass
    public static void server() {
        AppHost.startServer();
    }

    @Before
    public void reset() {
        StubServer.reset();
    }

    @Test
    public void aPaidOrderAnswersThePageWithSuccess() {
        Player p = Player.loggedIn("13800000031", "110101199003071233");
        p.pay("60钻石", 600);
        p.tapWhenShown("不使用代金券");
        p.host.tap("确定");
        p.host.until(ImgoPayActivity.class);
        p.host.tap("微信支付");
        p.host.until(PayWebContainerActivity.class).onBackPressed();
        p.host.until("retry dialog", () -> Player.shows("未查询到充值结果,是否再次查询？"));
        // The reset in @Before leaves only this test's platform order, so the first one is the
        // order just created.
        StubServer.ORDERS.get(Player.platformOrders().get(0).getString("orderId")).put("status", "3"); // billing: paid (tests only)
        p.host.tap("再次查询");
        assertEquals("javascript:ChannelSDK.payResponse('{\"code\":200,\"mgs\":\"\"}')", p.payAnswer());
        p.host.until("pay screen closed", () -> !(p.host.front() instanceof ImgoPayActivity));
    }
}
