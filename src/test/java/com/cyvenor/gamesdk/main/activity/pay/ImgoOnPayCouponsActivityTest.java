/*
 * Drives one logged-in minor through two purchases against the stub server, which is started once
 * for the class and reset before each test. The first purchase, 6480, is over the per-payment
 * limit. It is refused before any platform order exists, and closing the pay screen then sends the
 * page a cancel answer. The second purchase uses the account's first coupon on a 600 product. The
 * Alipay order it places carries the reduced amount, the full payable and that coupon's id.
 */
package com.cyvenor.gamesdk.main.activity.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.cyvenor.stubserver.StubServer;
import com.ralvenor.huanling.AppHost;
import com.ralvenor.huanling.Player;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A minor over the cost limit is stopped and closes the pay screen, then pays less with a coupon. */
@RunWith(RobolectricTestRunner.class)
public class ImgoOnPayCouponsActivityTest {

    @BeforeClass
    public static void server() {
        // Started once for every test in the class; each test then begins from whatever state
        // StubServer.reset leaves.
        AppHost.startServer();
    }

    @Before
    public void reset() {
        StubServer.reset();
    }

    @Test
    public void overTheLimitNoOrderThenACouponLowersTheAmountAndGoesWithTheOrder() {
        Player p = Player.loggedIn("13800000012", "110101201203071238"); // 14 years old: 50 yuan a payment
        p.pay("648钻石", 6480);
        p.tapWhenShown("不使用代金券");
        p.host.tap("确定");
        p.host.until(ImgoPayActivity.class);
        p.host.tap("微信支付");
        p.host.until("cost-limit dialog", () -> Player.shows("根据防沉迷规定，您本次充值已超出未成年人充值限额"));
        p.host.tap("确定");
        // Gives the dismissed dialog time to act, so an order created late would still show up in
        // the empty check below.
        p.host.run(500);
        assertTrue(Player.platformOrders().isEmpty());
        p.host.tap("关闭"); // the player leaves the pay screen: the page hears "cancel"
        assertEquals("javascript:ChannelSDK.payResponse('{\"code\":1004,\"mgs\":\"cancel\"}')", p.payAnswer());

        // Relies on the player logged in above being the first key in USERS after the reset, and
        // reads that user's first coupon.
        String couponId = StubServer.COUPONS.get(StubServer.USERS.keySet().iterator().next()).get(0).getString("couponId");
        p.pay("60钻石", 600);
        p.tapWhenShown("新人券"); // 1 yuan off from 6 yuan
        p.host.tap("确定");
        p.host.until("price after the coupon", () -> Player.shows("5.00元"));
        p.host.tap("支付宝");
        p.host.until("Alipay order", () -> !Player.platformOrders().isEmpty());
        JSONObject order = Player.platformOrders().get(0);
        // The amount charged is 600 - 100 = 500, while payable keeps the product's own price.
        assertEquals(500, order.getIntValue("amount"));
        assertEquals(600, order.getIntValue("payable"));
        assertEquals(couponId, order.getString("couponId"));
    }
}
