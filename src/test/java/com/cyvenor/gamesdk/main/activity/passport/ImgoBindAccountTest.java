/*
 * Checks phone binding for a player whose record has an email account and no mobile, logged in
 * through BuoySteps and taken to the user info screen. It first shows that a password change stays
 * on user info while no phone is bound. It then binds a new number with the SMS code StubServer
 * recorded. Finally it checks the server record, the cached bind flag and the refreshed user info
 * screen.
 */
package com.cyvenor.gamesdk.main.activity.passport;

import static com.cyvenor.gamesdk.main.BuoySteps.click;
import static com.cyvenor.gamesdk.main.BuoySteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.cyvenor.gamesdk.R;
import com.cyvenor.gamesdk.main.BuoySteps;
import com.cyvenor.gamesdk.main.activity.usercenter.ImgoUserInfoActivity;
import com.cyvenor.gamesdk.main.cache.UserInfoCache;
import com.cyvenor.stubserver.StubServer;
import com.ralvenor.huanling.AppHost;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A player without a phone binds one from the user info screen. */
@RunWith(RobolectricTestRunner.class)
public class ImgoBindAccountTest {

    @BeforeClass
    public static void server() {
        AppHost.startServer();
    }

    @Before
    public void reset() {
        StubServer.reset();
    }

    @Test
    public void bindPhoneWithSmsCodeReturnsTheUpdatedUser() {
        // player registers the phone and password and returns the key of its USERS record; the
        // record is then edited in place before login.
        JSONObject user = StubServer.USERS.get(BuoySteps.player("13800138004", "secret4"));
        user.put("account", "p4@example.com");
        // With mobile null and bindAccount false, the player has nothing bound, which the rest of
        // the test depends on.
        user.put("mobile", null);
        user.put("bindAccount", false);
        // Logs in with the email account set above, not the phone, since the phone is no longer on
        // the record.
        AppHost host = BuoySteps.loggedIn("p4@example.com", "secret4");
        BuoySteps.openUserInfo(host);
        click(host, "ll_user_info_modify_pwd");
        // Gives any screen the click might open time to appear; user info still in front shows the
        // change was refused.
        host.run(300);
        assertTrue("no password change without a bound phone", host.front() instanceof ImgoUserInfoActivity);

        click(host, "ll_user_info_bind_accout_zone");
        host.until(ImgoBindAccountActivity.class);
        type(host, "et_bindAccount_mobile", "13900139004");
        click(host, "tv_smscode_request_verifyCode");
        host.until("SMS code sent", () -> StubServer.lastSmsCode("13900139004") != null);
        type(host, "et_smscode_input_verifyCode", StubServer.lastSmsCode("13900139004"));
        click(host, "tv_bindAccount_confirm");

        host.until(ImgoUserInfoActivity.class);
        assertEquals("绑定成功", BuoySteps.lastToast());
        // user is the same JSONObject the server holds, so the bound phone is seen on it directly.
        assertEquals("13900139004", user.getString("mobile"));
        assertTrue(UserInfoCache.getInstance().isBindMangoTvStatus());
        // The bind zone is hidden but still takes up its space, hence INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, host.front().findViewById(R.id.ll_user_info_bind_accout_zone).getVisibility());
        assertEquals("p4@example.com", BuoySteps.text(host, "tv_user_info_account"));
        assertTrue("still shown as verified", BuoySteps.view(host, "tv_real_name_checked").isShown());
    }
}
