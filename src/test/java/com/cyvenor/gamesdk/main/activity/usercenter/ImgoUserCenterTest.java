/*
 * Opens the user center from the buoy for a logged-in player who has one message stored on the
 * stub server. It checks the nickname and waits for the unread marker. It then uses
 * BuoySteps.opens on five entries in turn, checking that tapping each one starts the expected
 * activity.
 */
package com.cyvenor.gamesdk.main.activity.usercenter;

import static com.cyvenor.gamesdk.main.BuoySteps.opens;
import static com.cyvenor.gamesdk.main.BuoySteps.text;
import static org.junit.Assert.assertEquals;


import com.cyvenor.gamesdk.main.BuoySteps;
import com.cyvenor.gamesdk.main.activity.gamepacks.ImgoGamePacksActivity;
import com.cyvenor.stubserver.StubServer;
import com.ralvenor.huanling.AppHost;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;

/** The user center the buoy opens. */
@RunWith(RobolectricTestRunner.class)
public class ImgoUserCenterTest {

    @BeforeClass
    public static void server() {
        AppHost.startServer();
    }

    @Before
    public void reset() {
        StubServer.reset();
    }

    @Test
    public void userCenterShowsTheUnreadMessagesAndOpensEachEntry() {
        String unionId = BuoySteps.player("13800138002", "secret2");
        // A mutable list holding one message with status "0", stored before the user center opens;
        // the red point waited on below depends on it.
        StubServer.MESSAGES.put(unionId, new ArrayList<>(Collections.singletonList(
                StubServer.obj("id", "m1", "title", "欢迎", "content", "欢迎加入游戏！", "status", "0", "createDate", "2026-12-17"))));
        AppHost host = BuoySteps.loggedIn("13800138002");
        BuoySteps.openUserCenter(host);
        assertEquals("玩家", text(host, "tv_userCenter_nickname"));
        // Polls rather than asserting at once, because the marker shows only after the messages
        // have been fetched.
        host.until("unread point shown", () -> host.front().findViewById(
                com.cyvenor.gamesdk.R.id.iv_userCenter_msg_red_point).isShown());

        // Each opens call taps the view with that id name and expects the given activity; all five
        // run in the same session.
        opens(host, "rl_userCenter_toUserInfo", ImgoUserInfoActivity.class);
        opens(host, "hunantv_sdk_mg_user_sign_sign_center", ImgoBoonActivity.class);
        opens(host, "ll_userCenter_toMessageCenter", ImgoMessageListActivity.class);
        opens(host, "ll_userCenter_toGiftBag", ImgoGamePacksActivity.class);
        opens(host, "ll_userCenter_toMyCoupon", ImgoMyCouponActivity.class);
    }
}
