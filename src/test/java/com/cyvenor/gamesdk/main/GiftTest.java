/*
 * Tests the gift store reached from the user center. The gift helper signs in once to earn 10
 * points and opens the named gift, which costs exactly 10, so one exchange spends everything. A
 * virtual gift shows its code in a dialog and copies it to the clipboard, and the code is checked
 * against the exchange record the server stored. A physical gift sends the player to the address
 * book, where a new address is saved and picked before the exchange is recorded on the server.
 * Both tests then expect the reloaded detail screen to refuse because no points are left.
 */
package com.cyvenor.gamesdk.main;

import static com.cyvenor.gamesdk.main.LoginSteps.lastToast;
import static com.cyvenor.gamesdk.main.UserSession.click;
import static com.cyvenor.gamesdk.main.UserSession.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cyvenor.gamesdk.main.activity.usercenter.ImgoAddressManageActivity;
import com.cyvenor.gamesdk.main.activity.usercenter.ImgoBoonActivity;
import com.cyvenor.gamesdk.main.activity.usercenter.ImgoPresentsDetailActivity;
import com.cyvenor.gamesdk.main.cache.UserInfoCache;
import com.cyvenor.stubserver.StubServer;
import com.ralvenor.huanling.AppHost;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Gift store and gift detail: a virtual gift's code, a physical gift sent to an address picked in the address book. */
@RunWith(RobolectricTestRunner.class)
public class GiftTest {

    @BeforeClass
    public static void server() {
        AppHost.startServer();
    }

    @Before
    public void reset() {
        StubServer.reset();
    }

    /** Signs in for 10 points, then opens the gift in the gift store. */
    private static ImgoPresentsDetailActivity gift(AppHost host, String name) {
        click(host.front(), "hunantv_sdk_mg_user_sign_sign_center");
        ImgoBoonActivity boon = host.until(ImgoBoonActivity.class);
        // The sign-in page loads asynchronously, so the button is awaited before it is clicked.
        host.until("sign-in button", () -> texts(boon).contains("点击签到"));
        click(boon, "tv_sign_do_sign");
        host.until("signed in", () -> texts(boon).contains("已签到"));
        LoginSteps.tap(host, "礼品屋");
        // The pattern needs the balance of 10 and the gift name followed by a price of 10 in the
        // joined texts, which confirms both the sign-in reward and the gift's cost.
        host.until("gifts with points", () -> texts(boon).matches(".*我的积分：10\\|.*" + name + "\\|10.*"));
        LoginSteps.tap(host, name);
        ImgoPresentsDetailActivity detail = host.until(ImgoPresentsDetailActivity.class);
        host.until("exchange button", () -> texts(detail).contains("确认兑换"));
        return detail;
    }

    @Test
    public void virtualGiftShowsItsCodeAndCopiesIt() {
        AppHost host = UserSession.userCenter("13800000011");
        ImgoPresentsDetailActivity detail = gift(host, "游戏礼包码");
        LoginSteps.tap(host, "确认兑换");
        host.until("code dialog", () -> AppHost.describe(detail).contains("兑换成功"));
        // EXCHANGES is keyed by unionId, and the first record's ext1 holds the code the server
        // issued, so the dialog must show that exact code.
        String code = StubServer.EXCHANGES.get(UserInfoCache.getInstance().getUnionId()).get(0).getString("ext1");
        assertTrue(AppHost.describe(detail).contains("礼包码：" + code));
        LoginSteps.tap(host, "复制");
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code, cm.getPrimaryClip().getItemAt(0).getText().toString());
        // the points are spent: the reloaded detail refuses another exchange
        host.until("not enough points", () -> texts(detail).contains("积分不足"));
        assertFalse(UserSession.view(detail, "tv_gift_detail_exchange").isEnabled());
        // and the sign-in page shows the points left
        detail.finish();
        host.until(ImgoBoonActivity.class).finish();
        host.run(500);
        click(host.front(), "hunantv_sdk_mg_user_sign_sign_center");
        ImgoBoonActivity boon = host.until(ImgoBoonActivity.class);
        host.until("points left", () -> texts(boon).contains("已签到"));
        // The sign-in page now shows 0 points, matching the balance the detail screen refused on.
        assertEquals("0", UserSession.<TextView>view(boon, "tv_sign_my_coin").getText().toString());
    }

    @Test
    public void physicalGiftGoesToAnAddressPickedInTheAddressBook() {
        AppHost host = UserSession.userCenter("13800000012");
        ImgoPresentsDetailActivity detail = gift(host, "定制抱枕");
        LoginSteps.tap(host, "确认兑换");
        ImgoAddressManageActivity book = host.until(ImgoAddressManageActivity.class);
        // A new player's address book is empty, so only the add-for-empty entry is offered.
        host.until("empty address book", () -> UserSession.view(book, "tv_select_address_add_for_empty").isShown());
        click(book, "tv_select_address_add_for_empty");
        UserSession.saveAddress(host, book, "李四", "13900000012");
        // The list may not exist yet while the book reloads, so it is checked for null before its
        // texts are read.
        host.until("address listed", () -> UserSession.view(book, "lv_select_address_adsList") != null
                && AppHost.texts(UserSession.view(book, "lv_select_address_adsList")).contains("李四"));
        click(book, "tv_select_address_exchange");
        // Comparing the instances checks that the same detail screen returned to the front, not a
        // new one.
        host.until("back at the detail", () -> host.front() == detail);
        assertEquals("兑换成功,可到我的礼品查看", lastToast());
        JSONObject record = StubServer.EXCHANGES.get(UserInfoCache.getInstance().getUnionId()).get(0);
        assertEquals("定制抱枕", record.getString("name"));
        // ext2 joins the receiver's name and phone with a single space, and ext3 holds the address
        // line.
        assertEquals("李四 13900000012", record.getString("ext2"));
        assertEquals("人民路1号", record.getString("ext3"));
        host.until("points spent", () -> texts(detail).contains("积分不足"));
    }
}
