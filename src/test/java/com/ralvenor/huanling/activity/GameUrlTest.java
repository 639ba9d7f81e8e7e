/*
 * Logs a new player in and checks the game URL's query against the server's session: uuid is the
 * session key and accountName is its token. It then feeds the web view client a load error and
 * checks the error view and its single reload.
 */
package com.ralvenor.huanling.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.cyvenor.fusion.MangoSDK;
import com.cyvenor.stubserver.StubServer;
import com.ralvenor.huanling.AppHost;
import com.ralvenor.huanling.Login;
import com.ralvenor.huanling.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** A login that succeeds loads the game URL for that login; a load error and its retry. */
@RunWith(RobolectricTestRunner.class)
public class GameUrlTest {

    @BeforeClass
    public static void server() {
        AppHost.startServer();
    }

    @Test
    public void loginSuccessLoadsTheGameUrlWithTheLoginsUidAndToken() {
        AppHost host = AppHost.launch(false);
        WebViewActivity game = Login.newPlayer(host, "13800000061");
        Uri url = Uri.parse(Login.gameUrl(game));
        // Takes the first session only, so it expects the server to hold just this login's
        // session.
        Map.Entry<String, JSONObject> session = StubServer.SESSIONS.entrySet().iterator().next();
        assertEquals(session.getKey(), url.getQueryParameter("uuid"));
        assertEquals(session.getValue().getString("token"), url.getQueryParameter("accountName"));
        assertTrue(MangoSDK.getInstance().getMangoToken().isSuccess());
        assertEquals("android", url.getQueryParameter("platform"));
        assertNotNull(url.getQueryParameter("phone_model"));
        assertEquals(View.GONE, game.findViewById(R.id.login_btn).getVisibility());

        // a load error shows the error view; its retry reloads the page
        WebView web = game.findViewById(R.id.webview);
        // -2 is WebViewClient.ERROR_HOST_LOOKUP; calling the client directly does what the WebView
        // does on a failed load.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR", url.toString());
        View error = game.findViewById(R.id.web_error_ll);
        assertEquals(View.VISIBLE, error.getVisibility());
        game.findViewById(R.id.web_error_text).performClick();
        // The retry leaves the error view INVISIBLE rather than GONE and calls reload exactly
        // once.
        assertEquals(View.INVISIBLE, error.getVisibility());
        assertEquals(1, shadowOf(web).getReloadInvocations());
    }
}
