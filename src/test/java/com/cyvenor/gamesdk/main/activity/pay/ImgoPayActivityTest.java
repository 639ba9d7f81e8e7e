/*
 * Checks the pay screen that the page's pay message opens, for an adult player who declines the
 * new-player coupon. It asserts the texts the screen shows, then taps Alipay and reads the answer
 * sent back to the page. Last, it inspects the single platform order this created. Its attach
 * field leads to the fusion order that holds the product id. The test also checks its type, both
 * amounts, the absent coupon, and the account, product, server and role fields joined with "|".
 */
package com.cyvenor.gamesdk.main.activity.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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

/** The pay screen opened by the page's pay message: modes, amount, the order it creates, Alipay's answer. */
@RunWith(RobolectricTestRunner.class)
public class ImgoPayActivityTest {

    @BeforeClass
    public static void server() {
        AppHost.startServer();
    }

    @Before
    public void reset() {
        StubServer.reset();
    }

    @Test
    public void payScreenShowsTheOrderAndAlipayCancelReachesThePage() {
        Player p = Player.loggedIn("13800000011", "110101199003071233");
        p.pay("60钻石", 600);
        p.tapWhenShown("不使用代金券"); // the new player's coupon is offered first
        p.host.tap("确定");
        p.host.until(ImgoPayActivity.class);
        // The price 600 passed to pay appears as 6.00元, so amounts are counted in hundredths of a
        // yuan.
        for (String text : new String[]{"当前账号：13800000011", "60钻石", "6.00元", "微信支付", "支付宝"}) {
            assertTrue(text, Player.shows(text));
        }
        p.host.tap("支付宝");
        String answer = p.payAnswer(); // the Alipay stand-in answers "cancelled" (6001)
        assertEquals("javascript:ChannelSDK.payResponse('{\"code\":1004,\"mgs\":\"cancel\"}')", answer);
        JSONObject order = Player.platformOrders().get(0);
        JSONObject fusionOrder = StubServer.ORDERS.get(order.getString("attach")); // ext = the fusion order
        assertEquals("p1", fusionOrder.getString("productId"));
        assertEquals("aliapp", order.getString("type"));
        assertEquals(600, order.getIntValue("amount"));
        assertEquals(600, order.getIntValue("payable"));
        // No coupon id, because 不使用代金券 was chosen above.
        assertNull(order.getString("couponId"));
        // Joining the seven fields compares them in one assertion; a null field would appear as
        // "null" in the joined string.
        assertEquals("13800000011|60钻石|s1|一区|r1|勇者|12", String.join("|", order.getString("account"),
                order.getString("productName"), order.getString("serverId"), order.getString("serverName"),
                order.getString("roleId"), order.getString("roleName"), order.getString("roleLevel")));
        // The order stays on the platform with status "1" after the cancelled Alipay attempt.
        assertEquals("1", order.getString("status"));
    }
}
