/*
 * Runs the forgotten-password flow from the login screen on a fresh install. openReset leads from
 * login to the reset screen, waits for the picture captcha to draw a code and types the bound
 * phone. The first test reads the drawn code from the captcha view and the SMS code from
 * StubServer, then sets a new password. It then checks that the same login activity instance
 * returns with the phone filled in, and that logging in with the new password reaches the game's
 * web page. The second test enters a wrong captcha and checks that the flow stays on its first
 * step and that back returns to login.
 */
package com.cyvenor.gamesdk.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.cyvenor.gamesdk.R;
import com.cyvenor.gamesdk.main.activity.passport.ImgoLoginActivity;
import com.cyvenor.gamesdk.main.activity.passport.ImgoResetPwdActivity;
import com.cyvenor.gamesdk.main.cache.UserInfoCache;
import com.cyvenor.gamesdk.widget.ImgoVerifyPicLayout;
import com.cyvenor.stubserver.StubServer;
import com.ralvenor.huanling.AppHost;
import com.ralvenor.huanling.activity.WebViewActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Forgotten password: picture captcha, SMS code, new password; then login with it on the one login screen. */
@RunWith(RobolectricTestRunner.class)
public class ResetPasswordTest {

    @BeforeClass
    public static void server() {
        AppHost.startServer();
    }

    @Before
    public void reset() {
        StubServer.reset();
        // Local login state is reset along with the server, since the first test changes a
        // password and ends logged in.
        LoginSteps.freshInstall();
    }

    /**
     * Returns the host it was given, so a call can be chained as in
     * openReset(LoginSteps.openLogin()).
     */
    private static AppHost openReset(AppHost host) {
        LoginSteps.tap(host, "账号密码登录");
        // Advances the looper 300 ms so the password view is in place before its link is looked up
        // by text.
        host.run(300);
        LoginSteps.tap(host, "忘记密码");
        host.until(ImgoResetPwdActivity.class);
        // getVerifyCode stays null until the captcha view has generated a code, and the test must
        // type that code to pass the step.
        host.until("captcha drawn", () -> captcha(host).getVerifyCode() != null);
        LoginSteps.type(host, "请输入绑定的手机号", "13800000031");
        return host;
    }

    private static ImgoVerifyPicLayout captcha(AppHost host) {
        // Looks the captcha up on the current front activity, so it only works while the reset
        // screen is in front.
        return host.front().findViewById(R.id.ivpl_checkAccount_verifyCode);
    }

    @Test
    public void newPasswordThenLoginWithIt() {
        // Registers the player in StubServer with the old password before the app starts.
        LoginSteps.player("13800000031", "old");
        AppHost host = LoginSteps.startAtLogin();
        // Keeps this login instance so that assertSame below can prove the reset came back to it
        // rather than to a second login screen.
        ImgoLoginActivity login = host.front(ImgoLoginActivity.class);
        openReset(host);
        LoginSteps.type(host, "请输入图形验证码", captcha(host).getVerifyCode());
        LoginSteps.tap(host, "下一步");
        // The phone step only appears after the captcha is accepted; its password field being
        // present marks that.
        host.until("mobile reset shown", () -> host.front().findViewById(R.id.et_mobileReset_inputPassword) != null);
        LoginSteps.tap(host, "获取验证码");
        // StubServer records the code it would send, so the test reads it back instead of
        // receiving an SMS.
        host.until("SMS code sent", () -> StubServer.lastSmsCode("13800000031") != null);
        LoginSteps.type(host, "请输入短信验证码", StubServer.lastSmsCode("13800000031"));
        LoginSteps.type(host, "请输入新密码", "new123");
        LoginSteps.type(host, "请再次输入新密码", "new123");
        LoginSteps.press(host, R.id.tv_mobileReset_reset);
        host.until("back at login", () -> host.front() instanceof ImgoLoginActivity && "密码重置成功".equals(LoginSteps.lastToast()));
        assertSame("the one login screen got the phone", login, host.front());
        // Gives the login screen time to fill its account field with the phone passed back from
        // the reset.
        host.run(300);
        assertEquals("13800000031", ((TextView) login.findViewById(R.id.et_accountLogin_account)).getText().toString());

        LoginSteps.type(host, "请输入密码", "new123");
        LoginSteps.tap(host, "进入游戏");
        LoginSteps.gameUrl(host);
        assertEquals("13800000031", UserInfoCache.getInstance().getAccount());
        // isDestroyed shows the login screen finished after the successful login, leaving the
        // game's WebViewActivity in front.
        assertTrue("no login screen left behind", login.isDestroyed() && host.front() instanceof WebViewActivity);
    }

    @Test
    public void wrongCaptchaIsRefusedAndBackLeaves() {
        AppHost host = openReset(LoginSteps.openLogin());
        LoginSteps.type(host, "请输入图形验证码", "????");
        LoginSteps.tap(host, "下一步");
        // The refusal toast is awaited, not read at once, because the check is answered by a
        // request.
        host.until("refused", () -> "验证码错误".equals(LoginSteps.lastToast()));
        // The mobile reset password field being absent shows the flow did not move on.
        assertEquals(null, host.front().findViewById(R.id.et_mobileReset_inputPassword));
        LoginSteps.tap(host, "返回");
        host.until(ImgoLoginActivity.class);
    }
}
