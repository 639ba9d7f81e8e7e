/*
 * Tests the paged recharge record list. A helper logs a player in, posts 16 orders for that player
 * straight to the stub server's order-create endpoint, and opens the records screen from the user
 * info screen. In the first test, the first page holds 15 records and scrolling to the last row
 * loads the 16th. In the second test, a scroll stops at the end twice before the next page
 * arrives. The list must still end with 16 rows, so the next page was added only once.
 */
package com.cyvenor.gamesdk.main.activity.usercenter;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.cyvenor.gamesdk.main.cache.UserInfoCache;
import com.cyvenor.stubserver.StubServer;
import com.ralvenor.huanling.AppHost;
import com.ralvenor.huanling.Login;
import com.ralvenor.huanling.Player;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Recharge records from the user's info screen: the user's orders, 15 a page, the next page on scrolling to the end. */
@RunWith(RobolectricTestRunner.class)
public class ImgoQueryPayResultActivityTest {

    @BeforeClass
    public static void server() {
        AppHost.startServer();
    }

    @Before
    public void reset() {
        StubServer.reset();
    }

    @Test
    public void recordsComeFifteenAPage() throws Exception {
        Player p = recordsOfSixteenOrders("13800000041");
        RecyclerView list = (RecyclerView) Login.view(p.host, "rv_pay_record_list");
        p.host.until("first page", () -> list.getAdapter().getItemCount() > 0);
        // The extra 500 ms lets any further page arrive, so the exact count of 15 shows that only
        // the first page was loaded.
        p.host.run(500);
        assertEquals(15, list.getAdapter().getItemCount());
        list.smoothScrollToPosition(14); // the player scrolls to the end of the list
        p.host.until("second page", () -> list.getAdapter().getItemCount() == 16);
        // Waits again after the second page so that a repeated load would have time to add rows
        // before the count.
        p.host.run(500);
        assertEquals(16, list.getAdapter().getItemCount());
    }

    @Test
    public void stoppingTwiceAtTheEndAsksForTheNextPageOnce() throws Exception {
        Player p = recordsOfSixteenOrders("13800000042");
        RecyclerView list = (RecyclerView) Login.view(p.host, "rv_pay_record_list");
        p.host.until("first page", () -> list.getAdapter().getItemCount() == 15);
        // Jumps without animation, so the flicks below start from the last row of the first page.
        list.scrollToPosition(14);
        p.host.run(200);
        // the player flicks and stops at the end twice before the next page comes
        for (int i = 0; i < 2; i++) {
            list.smoothScrollBy(0, 10);
            list.stopScroll();
        }
        // Uses >= 16 so that a second copy of the last page (17 rows) still ends the wait, and the
        // assertion below fails instead of the wait timing out.
        p.host.until("second page", () -> list.getAdapter().getItemCount() >= 16);
        // A full second lets a duplicate next-page request finish before the rows are counted.
        p.host.run(1000);
        assertEquals(16, list.getAdapter().getItemCount());
    }

    /** Logs a player in, makes 16 unpaid orders on the platform as its pay screen makes them, and opens 充值记录. */
    private static Player recordsOfSixteenOrders(String phone) throws Exception {
        Player p = Player.loggedIn(phone, "110101199003071233");
        for (int i = 0; i < 16; i++) {
            // Each order carries the logged-in player's unionId, so all 16 belong to this player;
            // the names run 商品0 to 商品15.
            order(UserInfoCache.getInstance().getUnionId(), "商品" + i);
        }
        // The user info screen is started from whichever activity is in front, because the 充值记录
        // entry lives on that screen.
        p.host.front().startActivity(new Intent(p.host.front(), ImgoUserInfoActivity.class));
        p.host.until(ImgoUserInfoActivity.class);
        p.tapWhenShown("充值记录");
        p.host.until(ImgoQueryPayResultActivity.class);
        return p;
    }

    /**
     * Posts one order for the given union id and product name, with payable and amount both 600.
     */
    private static void order(String unionId, String productName) throws Exception {
        JSONObject body = new JSONObject();
        body.put("type", "aliapp");
        body.put("unionId", unionId);
        body.put("productId", "p1");
        body.put("productName", productName);
        body.put("payable", 600);
        body.put("amount", 600);
        HttpURLConnection c = (HttpURLConnection) new URL(StubServer.start() + "/payment/order/create").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        // The JSON body is written as UTF-8 so the Chinese product names reach the server intact;
        // closing the stream ends the body.
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toJSONString().getBytes(StandardCharsets.UTF_8));
        }
        // Reading the response code completes the request; anything but 200 fails the setup before
        // the records screen opens.
        assertEquals(200, c.getResponseCode());
        c.disconnect();
    }
}
