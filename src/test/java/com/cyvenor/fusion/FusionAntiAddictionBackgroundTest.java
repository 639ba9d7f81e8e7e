package com.cyvenor.fusion;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Instrumentation;
import android.content.Context;

import androidx.test.platform.app.InstrumentationRegistry;

import com.cyvenor.fusion.activity.PromptActivity;
import com.cyvenor.stubserver.StubServer;
import com.ralvenor.huanling.AppHost;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A minor's time used up (80000) while the game is in the background. In a class of its own: the fusion Coordinator
 * keeps the game activity of the first app in the JVM, as a process does, and the popup opens from it.
 */
@RunWith(RobolectricTestRunner.class)
public class FusionAntiAddictionBackgroundTest {

    @BeforeClass
    public static void server() {
        AppHost.startServer();
        StubServer.reset();
    }

    @Test
    public void timeUsedUpWhileInTheBackgroundLeavesNoHeartbeatAlarmOnComingBack() {
        Game game = Game.start().login("13800000002", "11010120120307123");
        StubServer.USERS.values().iterator().next().put("played", 90 * 60);
        Instrumentation inst = InstrumentationRegistry.getInstrumentation();
        inst.callActivityOnPause(game.game); // the player leaves the game: the tracker reports on stopping
        inst.callActivityOnStop(game.game);
        game.until(PromptActivity.class);
        inst.callActivityOnRestart(game.game); // back to the game, under the translucent popup
        inst.callActivityOnStart(game.game);
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());
    }
}
