package com.ralvenor.huanling.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.net.Uri;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.cyvenor.stubserver.StubServer;
import com.ralvenor.huanling.AppHost;
import com.ralvenor.huanling.Login;
import com.ralvenor.huanling.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** A login that succeeds loads the game URL for that login. */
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
        Map.Entry<String, JSONObject> session = StubServer.SESSIONS.entrySet().iterator().next();
        assertEquals(session.getKey(), url.getQueryParameter("uuid"));
        assertEquals(session.getValue().getString("token"), url.getQueryParameter("accountName"));
        assertEquals("android", url.getQueryParameter("platform"));
        assertNotNull(url.getQueryParameter("phone_model"));
        assertEquals(View.GONE, game.findViewById(R.id.login_btn).getVisibility());
    }
}
