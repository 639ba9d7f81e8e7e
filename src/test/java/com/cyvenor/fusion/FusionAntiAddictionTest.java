/*
 * Drives a full launch and SMS login of a minor against the stub server, then marks the minor's
 * day as played out on the stub so the next heartbeat answer ends play. The test checks the prompt
 * screen's text, that an online report reached the server, and that the prompt's exit button ends
 * the process with status 0.
 */
package com.cyvenor.fusion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.cyvenor.fusion.activity.PromptActivity;
import com.cyvenor.stubserver.StubServer;
import com.ralvenor.huanling.AppHost;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The login's anti-addiction chain for a minor: the online heartbeat runs, and time used up (80000) ends the game. */
@RunWith(RobolectricTestRunner.class)
public class FusionAntiAddictionTest {

    /**
     * The stub server starts once for the class, and reset clears its recorded state before each
     * test.
     */
    @BeforeClass
    public static void server() {
        AppHost.startServer();
    }

    @Before
    public void reset() {
        StubServer.reset();
    }

    @Test
    public void aMinorsUsedUpTimeShowsTheServersPopupAndItsButtonEndsTheGame() {
        Game game = Game.start().login("13800000001", "11010120120307123");
        // After reset the login just made is the only user the stub holds, so the first value is
        // the minor.
        JSONObject minor = StubServer.USERS.values().iterator().next();
        minor.put("played", 90 * 60); // today's 90 minutes are played
        game.until(PromptActivity.class);
        assertTrue(AppHost.describe(game.host.front()), AppHost.describe(game.host.front()).contains("您今日的游戏时间已用完，请注意休息。"));
        boolean online = false;
        for (JSONObject r : StubServer.REPORTS) {
            // The results are ORed over every recorded report, so any one online heartbeat among
            // them passes.
            online |= "/fusion/sdk/gather/online".equals(r.getString("path"));
        }
        assertTrue(online);
        // exitStatus runs the tap and returns the status the app exits with, which must be 0.
        assertEquals(Integer.valueOf(0), AppHost.exitStatus(() -> game.tapWhenShown("退出游戏")));
    }
}
