/*
 * Logs an adult in, then presses back twice on the game activity to drive the platform's exit
 * dialog. Tapping continue must leave the activity running. Tapping exit must end the process with
 * status 0 and finish the activity.
 */
package com.cyvenor.fusion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cyvenor.stubserver.StubServer;
import com.ralvenor.huanling.AppHost;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Back on the game asks the platform's exit dialog (init/config exitPersuade 1): continue 800002, exit 800001. */
@RunWith(RobolectricTestRunner.class)
public class FusionExitTest {

    @BeforeClass
    public static void server() {
        AppHost.startServer();
    }

    @Before
    public void reset() {
        StubServer.reset();
    }

    @Test
    public void backAsksThePlatformExitDialog() {
        Game game = Game.loggedIn("13800000001");
        game.game.onBackPressed();
        game.tapWhenShown("继续游戏");
        // The looper runs so that the dialog's click is handled before the activity is checked.
        game.host.run(500);
        assertFalse(game.game.isFinishing());

        game.game.onBackPressed();
        // Both the tap and the follow-up run sit inside exitStatus, so that the exit triggered by
        // the click is caught there.
        Integer exit = AppHost.exitStatus(() -> {
            game.tapWhenShown("退出游戏");
            game.host.run(500);
        });
        assertEquals(Integer.valueOf(0), exit);
        assertTrue(game.game.isFinishing());
    }
}
