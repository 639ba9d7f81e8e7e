/*
 * Checks two user center flows under Robolectric against StubServer. The first claims a game pack;
 * its code, which the server keys by the player's union id, must reach the system clipboard. The
 * second opens the coupon screen's two tabs; a coupon switched to used in StubServer's data must
 * then appear on the second tab with its state marker visible. Each test logs in its own phone
 * through UserSession.userCenter, clicks views by id name and polls with host.until until each
 * server reply has been drawn.
 */
package com.cyvenor.gamesdk.main;

import static com.cyvenor.gamesdk.main.LoginSteps.lastToast;
import static com.cyvenor.gamesdk.main.UserSession.click;
import static com.cyvenor.gamesdk.main.UserSession.row;
import static com.cyvenor.gamesdk.main.UserSession.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cyvenor.gamesdk.main.activity.gamepacks.ImgoGamePacksActivity;
import com.cyvenor.gamesdk.main.activity.usercenter.ImgoMyCouponActivity;
import com.cyvenor.gamesdk.main.cache.UserInfoCache;
import com.cyvenor.stubserver.StubServer;
import com.ralvenor.huanling.AppHost;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Game packs (claim → code copied) and my coupons (usable, used) from the user center. */
@RunWith(RobolectricTestRunner.class)
public class PacksAndCouponsTest {

    @BeforeClass
    public static void server() {
        AppHost.startServer();
    }

    @Before
    public void reset() {
        // Runs before every test, because the second test changes a coupon's status in
        // StubServer's data.
        StubServer.reset();
    }

    @Test
    public void claimedPackCodeIsCopied() {
        // A separate phone for each test keeps the two players apart, and with them the union ids
        // that pack codes and coupons are looked up by.
        AppHost host = UserSession.userCenter("13800000041");
        click(host.front(), "ll_userCenter_toGiftBag");
        ImgoGamePacksActivity packs = host.until(ImgoGamePacksActivity.class);
        // The list is filled by a request that returns later, so the row is only looked up after
        // its title text has appeared; row() throws if no shown child holds that text.
        host.until("packs", () -> texts(packs).contains("新手礼包"));
        RecyclerView list = UserSession.view(packs, "rv_game_packs_list");
        // Clicks the convert button inside this pack's row, so other packs in the list are not
        // claimed.
        UserSession.view(row(list, "新手礼包"), "subitem_giftBag_convert").performClick();
        host.until("claimed", () -> "兑换成功,礼包码已经复制到剪贴板".equals(lastToast()));
        // The expected code is the one the first pack in StubServer's list holds for the logged-in
        // player's union id.
        String code = StubServer.PACKS.get(0).getJSONObject("codes").getString(UserInfoCache.getInstance().getUnionId());
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // Reads the first item of the primary clip, which fails if nothing was copied.
        assertEquals(code, cm.getPrimaryClip().getItemAt(0).getText().toString());
        // The row is redrawn after the claim, so its texts are polled until they include the copy
        // label.
        host.until("row offers copy", () -> AppHost.texts(row(list, "新手礼包")).contains("复制"));
    }

    @Test
    public void usableAndUsedCouponsListed() {
        AppHost host = UserSession.userCenter("13800000042");
        click(host.front(), "ll_userCenter_toMyCoupon");
        ImgoMyCouponActivity coupons = host.until(ImgoMyCouponActivity.class);
        host.until("usable coupon", () -> texts(coupons).contains("新人券"));
        // the coupon is spent on an order (as a paid order would leave it)
        StubServer.COUPONS.get(UserInfoCache.getInstance().getUnionId()).get(0).put("status", "used");
        // Switching to the used tab adds a second fragment to the activity, and the next line
        // polls for it.
        click(coupons, "user_my_coupons_overdue");
        host.until("used tab", () -> coupons.getSupportFragmentManager().getFragments().size() == 2);
        // Index 1 is the fragment added by the tab switch, after the usable tab's fragment.
        View used = coupons.getSupportFragmentManager().getFragments().get(1).getView();
        // The coupon's name showing here means the used tab read the status set above.
        host.until("used coupon", () -> AppHost.texts(used).contains("新人券"));
        assertTrue(used.isShown());
        assertTrue(UserSession.view(used, "coupons_state").isShown());
    }
}
