/*
 * Checks the login screen's QQ and WeChat buttons under Robolectric with neither app installed;
 * each must report the missing app in a toast. It also checks the WeChat reply path. The second
 * test resolves the intent aimed at the package's .wxapi.WXEntryActivity, builds that activity and
 * hands it an authorization response. The response's code must end up in TokenHolder.
 */
package com.cyvenor.gamesdk.main;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.cyvenor.gamesdk.main.session.TokenHolder;
import com.cyvenor.gamesdk.sdk.ImgoGameSDK;
import com.cyvenor.stubserver.StubServer;
import com.ralvenor.huanling.AppHost;
import com.ralvenor.huanling.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** QQ and WeChat login buttons, with neither app on the device. */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyLoginTest {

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
    public void qqAndWeChatWithoutTheirApps() {
        // the game asks for QQ login; WeChat's app id comes from the fusion config at init
        ImgoGameSDK.getInstance().needSupportQQLogin("1101");
        AppHost host = LoginSteps.startAtLogin();
        LoginSteps.tap(host, "账号密码登录");
        // Lets the password login view appear so that the third-party buttons exist to be tapped
        // by their labels.
        host.run(300);
        LoginSteps.tap(host, "QQ");
        host.until("QQ's message", () -> "未安装手机QQ,请先安装手机QQ".equals(LoginSteps.lastToast()));
        host.run(500);
        LoginSteps.tap(host, "微信");
        // Awaiting the second toast by its own text shows that the WeChat tap, not the earlier QQ
        // one, produced it.
        host.until("WeChat's message", () -> "未安装微信,请先安装微信".equals(LoginSteps.lastToast()));
    }

    @Test
    public void weChatReplyReachesTheEntryActivity() {
        Application app = RuntimeEnvironment.getApplication();
        Intent reply = new Intent().setClassName(app, app.getPackageName() + ".wxapi.WXEntryActivity");
        // Resolving by class name through the package manager proves the manifest declares the
        // activity under the wxapi path; a null resolution would fail here with a
        // NullPointerException.
        assertEquals(WXEntryActivity.class.getName(), app.getPackageManager().resolveActivity(reply, 0).activityInfo.name);
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, reply).setup().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "wxcode";
        // onResp is called directly, in place of the WeChat SDK's callback after the user
        // authorizes; the response's code is what must be stored.
        entry.onResp(resp);
        assertEquals("wxcode", TokenHolder.getToken());
    }
}
