/*
 * Follows a WeChat H5 payment. After 微信支付 is tapped, the pay web container opens and its WebView
 * loads the stub server's H5 page for the newly created order. Going back without paying leads to
 * a status query that finds no payment, and a retry dialog appears. Retrying shows the dialog
 * again, and cancelling sends the page the cancel answer.
 */
package com.cyvenor.gamesdk.main.fragment.pay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;

import com.cyvenor.gamesdk.main.activity.pay.ImgoPayActivity;
import com.cyvenor.gamesdk.main.activity.pay.PayWebContainerActivity;
import com.cyvenor.stubserver.StubServer;
import com.ralvenor.huanling.AppHost;
import com.ralvenor.huanling.Player;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** WeChat H5 pay: the order's page opens in the pay container; back from it, the order's status is asked for. */
@RunWith(RobolectricTestRunner.class)
public class ImgoWxH5PayRouterFragmentTest {

    /**
     * Text of the dialog shown when the order's status query finds no payment; both waits below
     * look for it.
     */
    private static final String RETRY = "未查询到充值结果,是否再次查询？";

    @BeforeClass
    public static void server() {
        AppHost.startServer();
    }

    @Before
    public void reset() {
        StubServer.reset();
    }

    @Test
    public void anUnpaidOrderOffersAnotherQueryAndCancelEndsThePay() {
        Player p = Player.loggedIn("13800000021", "110101199003071233");
        p.pay("60钻石", 600);
        p.tapWhenShown("不使用代金券");
        p.host.tap("确定");
        p.host.until(ImgoPayActivity.class);
        p.host.tap("微信支付");
        PayWebContainerActivity container = p.host.until(PayWebContainerActivity.class);
        // The container's WebView is the first child of the activity's content view.
        WebView page = (WebView) ((ViewGroup) container.findViewById(android.R.id.content)).getChildAt(0);
        String orderId = Player.platformOrders().get(0).getString("orderId");
        // The page URL carries the platform order's id, so each order gets its own H5 page.
        assertEquals(StubServer.start() + "/payment/h5?orderId=" + orderId, shadowOf(page).getLastLoadedUrl());
        container.onBackPressed(); // the player comes back without paying: the stand-in answers unpaid
        p.host.until("retry dialog", () -> Player.shows(RETRY));
        p.host.tap("再次查询");
        // Gives the repeated query time to run, so the dialog waited for next comes from the retry
        // and not from the first query.
        p.host.run(1000);
        p.host.until("retry dialog again", () -> Player.shows(RETRY));
        p.host.tap("取消");
        assertEquals("javascript:ChannelSDK.payResponse('{\"code\":1004,\"mgs\":\"cancel\"}')", p.payAnswer());
    }
}
