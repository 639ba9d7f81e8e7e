/*
 * Sets the stub's exitPersuade to 0 before any test, opens the game with the agreement already
 * marked as agreed, and leaves the login screen with back. Pressing back on the game must then
 * show the game's own exit question and not the SDK's. Tapping exit must end the process with
 * status 0 and finish the activity.
 */
package com.cyvenor.fusion.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.cyvenor.fusion.utils.PreferenceUtils;
import com.cyvenor.gamesdk.main.activity.passport.ImgoLoginActivity;
import com.cyvenor.stubserver.StubServer;
import com.ralvenor.huanling.AppHost;
import com.ralvenor.huanling.activity.WebViewActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/** With the server's exitPersuade 0 the SDK's dialog is skipped: back goes straight to the game's own exit question. */
@RunWith(RobolectricTestRunner.class)
public class ExitStraightTest {
    /**
     * Reset runs once here rather than before each test, so the exitPersuade set after it stays 0
     * for the whole class.
     */
    @BeforeClass public static void server() {
        AppHost.startServer();
        StubServer.reset();
        StubServer.exitPersuade = 0;
    }

    @Test
    public void backAsksTheGamesOwnQuestionAndExitEndsIt() {
        Application app = RuntimeEnvironment.getApplication();
        // Setting the preference flag skips the agreement dialog, so the launch goes straight to
        // login.
        PreferenceUtils.putFlag(app, "mango_fusion_plugin_agreement_agreed", true);
        AppHost host = AppHost.open(new Intent(app, WebViewActivity.class));
        host.until(ImgoLoginActivity.class);
        // Runs 2.5 seconds so the notice has appeared before its close button is tapped.
        host.run(2500);
        host.tap("关闭"); // the notice
        // Backing out of login returns to the game activity without a login.
        host.until(ImgoLoginActivity.class).onBackPressed();
        WebViewActivity game = host.until(WebViewActivity.class);

        game.onBackPressed();
        host.run(200);
        String shown = AppHost.describe(game);
        // The SDK's question must be absent and the game's own question present.
        assertFalse(shown.contains("确定退出游戏吗？"));
        assertTrue(shown.contains("是否退出游戏？"));
        assertEquals(Integer.valueOf(0), AppHost.exitStatus(() -> {
            assertTrue(host.tap("退出"));
            host.run(100); // the dialog hands the click on through its handler
        }));
        assertTrue(game.isFinishing());
    }
}
