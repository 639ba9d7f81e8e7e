/*
 * Tests the floating buoy shown over the game. The first test logs a player in through BuoySteps,
 * then taps the buoy: the first tap expands the collapsed edge handle and the second opens the
 * user center. The buoy must hide while the user center is in front and show again once it closes.
 * The second test shows the buoy directly on a bare activity, drags it, and advances the main
 * looper by set amounts. It checks the window position and then the collapse to the edge.
 */
package com.cyvenor.gamesdk.suspension;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.cyvenor.gamesdk.core.ResourceIds;
import com.cyvenor.gamesdk.main.BuoySteps;
import com.cyvenor.gamesdk.main.activity.usercenter.ImgoUserCenterActivity;
import com.cyvenor.stubserver.StubServer;
import com.ralvenor.huanling.AppHost;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The buoy over the game after login; its drag and edge rules. */
@RunWith(RobolectricTestRunner.class)
public class ImgoBuoyTest {

    @BeforeClass
    public static void server() {
        AppHost.startServer();
    }

    @Before
    public void reset() {
        StubServer.reset();
    }

    @Test
    public void showsAfterLoginAndATapOpensTheUserCenter() {
        BuoySteps.player("13800138001", "secret1");
        AppHost host = BuoySteps.loggedIn("13800138001");
        View face = BuoySteps.buoy().getChildAt(0);
        View handle = face.findViewById(ResourceIds.getViewId("imgo_game_sdk_adsorb_view"));
        // A visible adsorb handle means the buoy has collapsed against the screen edge.
        host.until("buoy collapsed to the edge", handle::isShown);

        BuoySteps.tap(face);
        // The 300 ms run gives the first tap time to take effect before the check that nothing
        // opened.
        host.run(300);
        assertFalse("the first tap on the edge handle only opens the buoy", host.front() instanceof ImgoUserCenterActivity);
        BuoySteps.tap(face);
        host.until(ImgoUserCenterActivity.class);
        // Opening the user center from the buoy must send a report whose JSON holds eventType
        // "buoy".
        assertTrue(StubServer.REPORTS.stream().anyMatch(r -> r.toString().contains("\"eventType\":\"buoy\"")));
        assertFalse("hidden while the game is paused", BuoySteps.buoy().isShown());

        host.front().findViewById(ResourceIds.getViewId("fl_userCenter_close")).performClick();
        host.until("buoy back over the game", () -> BuoySteps.buoy().isShown());
    }

    @Test
    public void dragThenSticksToTheNearerEdgeAndCollapses() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // The manager is a singleton, so onDestroy first removes any buoy left by an earlier test
        // before show.
        ImgoBuoyManager.getInstance().onDestroy();
        ImgoBuoyManager.getInstance().show(game, false);
        ImgoBuoyView buoy = BuoySteps.buoy();
        View face = buoy.getChildAt(0);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) buoy.getLayoutParams();
        int width = game.getResources().getDisplayMetrics().widthPixels;

        // The window moves by the raw point minus the finger's offset at the down event. Here that
        // is x = (width - 60) - 10 = width - 70 and y = 300 - 10 = 290, as asserted below.
        BuoySteps.touch(face, MotionEvent.ACTION_DOWN, 10, 10, 10, 250);
        BuoySteps.touch(face, MotionEvent.ACTION_MOVE, 30, 30, width - 60, 300);
        BuoySteps.touch(face, MotionEvent.ACTION_UP, 30, 30, width - 60, 300);
        assertEquals(width - 70, params.x);
        assertEquals(290, params.y);
        // After 2.7 s the buoy docks to the nearer edge. At x = width - 70 that is the right edge,
        // giving width - 1, while y stays 290.
        ShadowLooper.idleMainLooper(2700, TimeUnit.MILLISECONDS);
        assertEquals("docked on the right edge", width - 1, params.x);
        assertEquals(290, params.y);
        // A further 1.1 s collapses it: the adsorb handle shows and the entry view hides.
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        assertTrue("collapsed to the edge handle",
                face.findViewById(ResourceIds.getViewId("imgo_game_sdk_adsorb_view")).isShown());
        assertFalse(face.findViewById(ResourceIds.getViewId("imgo_game_sdk_entry_view")).isShown());
        // The buoy is destroyed again so it does not carry over to later tests.
        ImgoBuoyManager.getInstance().onDestroy();
    }
}
