/*
 * Tests the login screen. One test logs in by SMS code from a full app start; another logs in with
 * account and password after a wrong attempt. A third checks that the user agreement link opens a
 * web screen with the agreement page. The last checks what the screen refuses with an empty phone
 * or code. openLogin opens the screen directly and is faster where the start-up dialogs don't
 * matter.
 */
package com.cyvenor.gamesdk.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cyvenor.gamesdk.R;
import com.cyvenor.gamesdk.main.activity.ImgoWebActivity;
import com.cyvenor.gamesdk.main.activity.passport.ImgoLoginActivity;
import com.cyvenor.gamesdk.main.cache.UserInfoCache;
import com.cyvenor.stubserver.StubServer;
import com.ralvenor.huanling.AppHost;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The login screen: SMS code login from the program's start, account/password login, the agreement link, and what they refuse. */
@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest {

    @BeforeClass
    public static void server() {
        AppHost.startServer();
    }

    @Before
    public void reset() {
        StubServer.reset();
        LoginSteps.freshInstall();
    }

    @Test
    public void smsCodeLoginLoadsTheGame() {
        // The player is registered first so that the server knows this phone and skips the
        // new-player verification.
        LoginSteps.player("13800000001", "secret1");
        AppHost host = LoginSteps.startAtLogin();
        LoginSteps.smsLogin(host, "13800000001");
        String url = LoginSteps.gameUrl(host);
        assertEquals("13800000001", UserInfoCache.getInstance().getAccount());
        // The prefix checks that the configured game page, with the login query appended, is what
        // loaded.
        assertTrue(url, url.startsWith("https://game.example/index.html?"));
    }

    @Test
    public void emptyPhoneOrCodeIsRefused() {
        AppHost host = LoginSteps.openLogin();
        LoginSteps.tap(host, "获取验证码");
        // Asking for a code with no phone is refused by a toast rather than a server call.
        host.until("the code's message", () -> "手机号码不能为空".equals(LoginSteps.lastToast()));
        LoginSteps.type(host, "请输入手机号", "13800000002");
        // The agreement box is ticked so that the missing code is the only reason the enter-game
        // button stays off.
        LoginSteps.press(host, R.id.cb_smscode_login_agreement);
        // host.tap returns false when no tappable view has the text, which here means the button
        // is not enabled.
        assertFalse("enter game stays off without a code", host.tap("进入游戏"));
    }

    @Test
    public void accountLoginAndWrongPassword() {
        LoginSteps.player("13800000003", "secret3");
        AppHost host = LoginSteps.openLogin();
        LoginSteps.tap(host, "账号密码登录");
        // run(500) gives the screen time to switch to the password form before its boxes are
        // searched.
        host.run(500);
        LoginSteps.type(host, "请输入手机号或邮箱", "13800000003");
        LoginSteps.type(host, "请输入密码", "wrong");
        LoginSteps.tap(host, "进入游戏");
        host.until("server's message shown", () -> "账号或密码错误".equals(LoginSteps.lastToast()));
        assertFalse(UserInfoCache.getInstance().isLoggedIn());

        // The refused attempt leaves the user on the same screen, so only the password is retyped.
        LoginSteps.type(host, "请输入密码", "secret3");
        LoginSteps.tap(host, "进入游戏");
        // front(Class) returning null means no login screen is left open, which happens only after
        // a successful login.
        host.until("logged in, login screen closed", () -> host.front(ImgoLoginActivity.class) == null);
        assertEquals("13800000003", UserInfoCache.getInstance().getAccount());
    }

    @Test
    public void agreementLinkOpensTheAgreement() {
        AppHost host = LoginSteps.openLogin();
        LoginSteps.tap(host, "我已阅读并同意《用户协议》");
        host.until(ImgoWebActivity.class);
        assertEquals("https://game.example/activity/app/hba/agreement.html", LoginSteps.webUrl(host));
    }
}
