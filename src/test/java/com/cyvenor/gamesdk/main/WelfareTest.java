/*
 * Tests the user center's welfare screen against StubServer. It covers a daily sign-in that earns
 * coin and is refused a second time on the same day. It also covers the gift record list, where a
 * virtual gift's code is copied and a shipped gift opens its logistics timeline. signedIn is the
 * shared start: it opens the sign center, checks that the balance starts at zero, signs in and
 * waits for the signed state. The gift test writes two exchange records under the player's union
 * id before the screen loads them. Each test uses its own phone, so players and records stay
 * apart.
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
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cyvenor.gamesdk.main.activity.usercenter.ImgoBoonActivity;
import com.cyvenor.gamesdk.main.activity.usercenter.ImgoLogisticsInfoActivity;
import com.cyvenor.gamesdk.main.cache.UserInfoCache;
import com.cyvenor.stubserver.StubServer;
import com.ralvenor.huanling.AppHost;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Welfare from the user center: sign-in, my gifts and a shipped gift's logistics. */
@RunWith(RobolectricTestRunner.class)
public class WelfareTest {

    @BeforeClass
    public static void server() {
        AppHost.startServer();
    }

    @Before
    public void reset() {
        StubServer.reset();
    }

    /**
     * Returns the sign-in activity so a caller can assert on it, or finish it and open a fresh
     * one.
     */
    private static ImgoBoonActivity signedIn(AppHost host) {
        click(host.front(), "hunantv_sdk_mg_user_sign_sign_center");
        ImgoBoonActivity boon = host.until(ImgoBoonActivity.class);
        host.until("sign-in button", () -> texts(boon).contains("点击签到"));
        // The balance must read 0 before signing, so the 10 asserted later is exactly what this
        // one sign-in earned.
        assertEquals("0", UserSession.<TextView>view(boon, "tv_sign_my_coin").getText().toString());
        click(boon, "tv_sign_do_sign");
        host.until("signed in", () -> texts(boon).contains("已签到"));
        return boon;
    }

    @Test
    public void signInToday() {
        AppHost host = UserSession.userCenter("13800000001");
        ImgoBoonActivity boon = signedIn(host);
        assertEquals("签到成功", lastToast());
        // The message argument is the screen's joined texts, printed if the streak text is
        // missing.
        assertTrue(texts(boon), texts(boon).contains("已连续签到:1天"));
        // A successful sign-in leaves the sign button disabled.
        assertFalse(UserSession.view(boon, "tv_sign_do_sign").isEnabled());
        assertEquals("10", UserSession.<TextView>view(boon, "tv_sign_my_coin").getText().toString());
    }

    @Test
    public void signInTwiceADayIsRefused() {
        AppHost host = UserSession.userCenter("13800000002");
        // Finishing the first screen and reopening it makes the new screen load the already-signed
        // state from the server.
        signedIn(host).finish();
        // Advances 500 ms so the finished screen is gone before the sign center is clicked again
        // on the user center.
        host.run(500);
        click(host.front(), "hunantv_sdk_mg_user_sign_sign_center");
        ImgoBoonActivity boon = host.until(ImgoBoonActivity.class);
        host.until("already signed", () -> texts(boon).contains("已签到"));
        // the disabled button's request, as the fragment sends it
        click(boon, "tv_sign_do_sign");
        // The toast comes from the server's answer to this second request for the same day.
        host.until("refused", () -> "今天已经签到过了".equals(lastToast()));
    }

    @Test
    public void myGiftsCopyACodeAndShowTheDeliveryOfAShippedOne() {
        AppHost host = UserSession.userCenter("13800000004");
        // two exchanges as the stand-in records them: a virtual gift and a shipped physical one
        List<JSONObject> records = StubServer.EXCHANGES.computeIfAbsent(UserInfoCache.getInstance().getUnionId(), k -> new ArrayList<>());
        // ext1 holds the code that the copy button must put on the clipboard, as the assertions
        // below check.
        records.add(JSONObject.parseObject("{id:'7',giftId:'1',name:'游戏礼包码',type:'XN',status:'0',ext1:'GC0001',createDate:'2026-12-01 10:00:00'}"));
        // This record carries the waybill number and carrier name that the logistics screen is
        // expected to show.
        records.add(JSONObject.parseObject("{id:'8',giftId:'2',name:'定制抱枕',type:'SW',status:'3',ext4:'SF',ext5:'SF1000000001',"
                + "shipper:'顺丰速运',createDate:'2026-12-01 10:00:00'}"));
        click(host.front(), "hunantv_sdk_mg_user_sign_sign_center");
        ImgoBoonActivity boon = host.until(ImgoBoonActivity.class);
        // Opens the records tab by its label; the records then load, and the next line waits for
        // them.
        LoginSteps.tap(host, "我的礼品");
        host.until("records", () -> texts(boon).contains("定制抱枕"));
        RecyclerView list = UserSession.view(boon, "rv_my_gift_record_list");
        // The toast and clipboard are checked right after the click without waiting, so the copy
        // has to happen within the click itself.
        UserSession.view(UserSession.row(list, "GC0001"), "tv_gift_look").performClick();
        assertEquals("礼包码已经复制到剪贴板", lastToast());
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("GC0001", cm.getPrimaryClip().getItemAt(0).getText().toString());

        // The logistics link is tapped by its label, which opens the shipped record's logistics.
        LoginSteps.tap(host, "查看物流");
        ImgoLogisticsInfoActivity logistics = host.until(ImgoLogisticsInfoActivity.class);
        host.until("timeline", () -> texts(logistics).contains("卖家已发货"));
        // texts joins with "|", so the escaped pipes require name, carrier and waybill to be
        // adjacent, followed by the two timeline entries in that order.
        assertTrue(texts(logistics), texts(logistics).matches(".*定制抱枕\\|顺丰速运\\|运单号：SF1000000001.*卖家已发货.*快件已发出.*"));
        // customer service is reached through the QQ app, which is not installed here
        click(logistics, "iv_logisticsInfo_customerService");
        assertEquals("未安装手机QQ,请先安装手机QQ", lastToast());
    }
}
