/*
 * Checks password change from the user info screen, where submit fills the old, new and repeated
 * password and posts them. A wrong old password must leave the screen open with the server's
 * message. The right one closes the SDK screens back to the game's web page. Logging out and
 * logging in with the new password must then succeed against StubServer.
 */
package com.cyvenor.gamesdk.main.activity.passport;

import static com.cyvenor.gamesdk.main.BuoySteps.click;
import static com.cyvenor.gamesdk.main.BuoySteps.type;
import static org.junit.Assert.assertTrue;

import com.cyvenor.gamesdk.main.BuoySteps;
import com.cyvenor.gamesdk.main.cache.UserInfoCache;
import com.cyvenor.stubserver.StubServer;
import com.ralvenor.huanling.AppHost;
import com.ralvenor.huanling.activity.WebViewActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Changing the password from the user info screen. */
@RunWith(RobolectricTestRunner.class)
public class ImgoModifyPwdTest {

    @BeforeClass
    public static void server() {
        AppHost.startServer();
    }

    @Before
    public void reset() {
        StubServer.reset();
    }

    /**
     * The repeat field always gets the new password, so a mismatch between the two is never tried
     * here.
     */
    private static void submit(AppHost host, String oldPwd, String newPwd) {
        type(host, "et_user_modify_old_pwd", oldPwd);
        type(host, "et_user_modify_new_pwd", newPwd);
        type(host, "et_user_modify_repeat_pwd", newPwd);
        click(host, "modify_pwd_post");
    }

    @Test
    public void wrongOldPasswordShowsTheServersMessageThenTheNewOneLogsIn() {
        BuoySteps.player("13800138005", "secret5");
        AppHost host = BuoySteps.loggedIn("13800138005");
        BuoySteps.openUserInfo(host);
        click(host, "ll_user_info_modify_pwd");
        host.until(ImgoModifyPwdActivity.class);

        submit(host, "wrong5", "newpass5");
        host.until("the server's message", () -> "原密码错误".equals(BuoySteps.lastToast()));
        // After the refusal the change screen must stay in front so the player can try again.
        assertTrue(host.front() instanceof ImgoModifyPwdActivity);

        submit(host, "secret5", "newpass5");
        // A successful change closes every SDK screen and leaves the game's WebViewActivity in
        // front.
        host.until("SDK screens closed", () -> host.front() instanceof WebViewActivity);

        BuoySteps.openUserInfo(host);
        click(host, "btn_user_info_logout");
        host.until(ImgoLoginActivity.class);
        // Logging in again with the new password proves the server stored the change.
        BuoySteps.accountLogin(host, "13800138005", "newpass5");
        host.until("logged in with the new password", () -> UserInfoCache.getInstance().isLoggedIn()
                && host.front() instanceof WebViewActivity);
    }
}
