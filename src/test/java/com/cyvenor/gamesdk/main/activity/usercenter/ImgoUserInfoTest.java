/*
 * Opens the user info screen through the buoy and user center, for a player whose avatar URL
 * points at a file served by the stub server. It checks the account fields, the real-name mark and
 * the hidden bind-phone zone. It waits for the avatar to be loaded through Glide, then scrolls to
 * each of eight rows to check that the row can be shown whole. Last, it taps four rows to check
 * that each opens its screen.
 */
package com.cyvenor.gamesdk.main.activity.usercenter;

import static com.cyvenor.gamesdk.main.BuoySteps.opens;
import static com.cyvenor.gamesdk.main.BuoySteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.cyvenor.gamesdk.main.BuoySteps;
import com.cyvenor.gamesdk.main.activity.passport.ImgoModifyPwdActivity;
import com.cyvenor.stubserver.StubServer;
import com.ralvenor.huanling.AppHost;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The user info screen, from the buoy through the user center. */
@RunWith(RobolectricTestRunner.class)
public class ImgoUserInfoTest {

    @BeforeClass
    public static void server() {
        AppHost.startServer();
    }

    @Before
    public void reset() {
        StubServer.reset();
    }

    @Test
    public void userInfoShowsTheAccountAndItsRowsOpenTheirScreens() {
        String unionId = BuoySteps.player("13800138003", "secret3");
        // Flag 0 is Base64.DEFAULT; the decoded bytes are what the server returns for
        // /img/avatar.png.
        StubServer.FILES.put("/img/avatar.png", Base64.decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==", 0));
        // The avatar URL is built from the backend.url system property, so the app fetches the
        // image from the server that holds the bytes above.
        StubServer.USERS.get(unionId).put("avatar", System.getProperty("backend.url") + "/img/avatar.png");
        AppHost host = BuoySteps.loggedIn("13800138003");
        BuoySteps.openUserInfo(host);

        assertEquals("玩家", text(host, "tv_user_info_nickname"));
        assertEquals("13800138003", text(host, "tv_user_info_account"));
        assertEquals(unionId, text(host, "tv_user_info_id"));
        assertTrue("real name verified", BuoySteps.view(host, "tv_real_name_checked").isShown());
        // INVISIBLE rather than GONE: the zone is hidden but keeps its place in the layout.
        assertEquals("phone already bound", View.INVISIBLE, host.front().findViewById(
                com.cyvenor.gamesdk.R.id.ll_user_info_bind_accout_zone).getVisibility());
        ImageView avatar = (ImageView) BuoySteps.view(host, "civ_user_info_avatar");
        // Glide loads asynchronously, and the drawable becomes a GlideDrawable only once Glide has
        // set the loaded image.
        host.until("avatar loaded from the server", () -> avatar.getDrawable() instanceof GlideDrawable);
        // on the default screen each of them shows whole, a row below the window scrolled to
        for (String id : new String[] {"tv_user_info_nickname", "tv_user_info_account", "tv_user_info_id",
                "ll_user_info_modify_pwd", "ll_user_info_query_recharge", "ll_user_info_receipt_info",
                "ll_user_info_common_question", "btn_user_info_logout"}) {
            View v = BuoySteps.view(host, id);
            // immediate set to true asks for a scroll without animation, so a 100 ms run is enough
            // before measuring.
            v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
            host.run(100);
            Rect shown = new Rect();
            // getGlobalVisibleRect returns false when nothing is visible; a visible rect of full
            // width and height means no edge is clipped. A zero-sized view fails first.
            assertTrue(id + " shown whole", v.getWidth() > 0 && v.getHeight() > 0 && v.getGlobalVisibleRect(shown)
                    && shown.width() == v.getWidth() && shown.height() == v.getHeight());
        }

        opens(host, "ll_user_info_modify_pwd", ImgoModifyPwdActivity.class);
        opens(host, "ll_user_info_query_recharge", ImgoQueryPayResultActivity.class);
        opens(host, "ll_user_info_common_question", ImgoCommonQuestionActivity.class);
        opens(host, "ll_user_info_receipt_info", ImgoAddressManageActivity.class);
    }
}
