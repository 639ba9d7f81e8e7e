/*
 * Logs an adult in, then calls the game activity's lifecycle callbacks directly through
 * Instrumentation and checks the platform's side effects. The buoy window must be present after
 * resume and gone after pause. The saved state must carry the login flag as true. Restoring a
 * bundle whose flag is false must log the player out in LoginStatusHolder.
 */
package com.cyvenor.fusion;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Instrumentation;
import android.os.Bundle;
import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;

import com.cyvenor.gamesdk.sdk.LoginStatusHolder;
import com.cyvenor.gamesdk.suspension.ImgoBuoyView;
import com.cyvenor.stubserver.StubServer;
import com.ralvenor.huanling.AppHost;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The game activity's callbacks reach the platform's callbacks of the same name. */
@RunWith(RobolectricTestRunner.class)
public class FusionLifecycleTest {

    @BeforeClass
    public static void server() {
        AppHost.startServer();
    }

    @Before
    public void reset() {
        StubServer.reset();
    }

    @Test
    public void pauseResumeSaveAndRestoreReachThePlatform() {
        Game game = Game.loggedIn("13800000001");
        Instrumentation inst = InstrumentationRegistry.getInstrumentation();
        assertTrue(buoyShown()); // the platform's onResume shows its floating button to a logged-in player
        inst.callActivityOnPause(game.game);
        assertFalse(buoyShown());
        inst.callActivityOnResume(game.game);
        assertTrue(buoyShown());

        // The platform's save handler fills this bundle under the same key that restore reads.
        Bundle out = new Bundle();
        inst.callActivityOnSaveInstanceState(game.game, out);
        assertTrue(out.getBoolean("LoginStatusMemoryCache"));

        // A hand-built bundle with the flag set to false shows that restore takes the value from
        // the bundle rather than keeping the current login.
        Bundle saved = new Bundle();
        saved.putBoolean("LoginStatusMemoryCache", false);
        inst.callActivityOnRestoreInstanceState(game.game, saved);
        assertFalse(LoginStatusHolder.isLoggedIn());
    }

    /**
     * Scans every window root that AppHost reports; the buoy counts as shown only while an
     * ImgoBuoyView is one of those roots.
     */
    private static boolean buoyShown() {
        for (View root : AppHost.windows()) {
            if (root instanceof ImgoBuoyView) {
                return true;
            }
        }
        return false;
    }
}
