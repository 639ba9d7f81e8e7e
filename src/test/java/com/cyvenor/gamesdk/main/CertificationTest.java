/*
 * Tests the real-name verification step that follows an SMS login for a phone the server has no
 * player for. A valid name and ID number let login finish on the game page. An ID number that
 * fails the local format check is refused with a toast and never reaches the server. Pressing back
 * on the verification screen closes every screen and reports a cancelled login through the
 * LoginListener.
 */
package com.cyvenor.gamesdk.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cyvenor.gamesdk.R;
import com.cyvenor.gamesdk.entity.ImgoGameUserInfo;
import com.cyvenor.gamesdk.listener.LoginListener;
import com.cyvenor.gamesdk.main.activity.usercenter.ImgoCertificationActivity;
import com.cyvenor.gamesdk.main.cache.UserInfoCache;
import com.cyvenor.gamesdk.sdk.SdkEventProxy;
import com.cyvenor.stubserver.StubServer;
import com.ralvenor.huanling.AppHost;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Real-name verification that the server asks of a new player after login. */
@RunWith(RobolectricTestRunner.class)
public class CertificationTest {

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
    public void newPlayerVerifiesAndTheGameLoads() {
        AppHost host = LoginSteps.startAtLogin();
        // No LoginSteps.player call comes first, so the server knows nothing about this phone
        // until the login creates it, and it asks for verification.
        LoginSteps.smsLogin(host, "13800000021");
        host.until(ImgoCertificationActivity.class);
        LoginSteps.type(host, "请输入真实姓名", "张三");
        LoginSteps.type(host, "请输入身份证号码", "110101199003071233");
        // Pressing by id avoids matching the same button word elsewhere on the screen.
        LoginSteps.press(host, R.id.user_center_certification_save);
        String url = LoginSteps.gameUrl(host);
        assertTrue(url, url.contains("accountName="));
        // realStatus 0 is the same value LoginSteps.player gives a verified adult.
        assertEquals(0, UserInfoCache.getInstance().getUserInfo().getRealStatus());
    }

    @Test
    public void invalidIdCardIsRefusedAndBackCancelsTheLogin() {
        // A one-element array lets the anonymous listener set a flag that the test reads
        // afterwards.
        boolean[] cancelled = new boolean[1];
        SdkEventProxy.getInstance().setLoginListener(new LoginListener() {
            @Override
            public void onLoginSuccess(ImgoGameUserInfo info) {
            }

            @Override
            public void onLoginFailure(int code, String message) {
            }

            @Override
            public void onLoginCancel() {
                cancelled[0] = true;
            }
        });
        AppHost host = LoginSteps.openLogin();
        LoginSteps.smsLogin(host, "13800000022");
        host.until(ImgoCertificationActivity.class);
        LoginSteps.type(host, "请输入真实姓名", "张三");
        // Only the last character differs from the number accepted in the first test.
        LoginSteps.type(host, "请输入身份证号码", "110101199003071234");
        LoginSteps.press(host, R.id.user_center_certification_save);
        host.until("refused locally", () -> "姓名或身份证号码格式不正确".equals(LoginSteps.lastToast()));
        // After reset the only user is the one this login created; realName still false shows the
        // refusal happened before any verification reached the server.
        assertFalse(StubServer.USERS.values().iterator().next().getBooleanValue("realName"));

        // Going back from verification must cancel the whole login: all screens close,
        // onLoginCancel fires, and no user counts as logged in.
        host.front().onBackPressed();
        host.until("screens closed", () -> host.front() == null);
        assertTrue(cancelled[0]);
        assertFalse(UserInfoCache.getInstance().isLoggedIn());
    }
}
