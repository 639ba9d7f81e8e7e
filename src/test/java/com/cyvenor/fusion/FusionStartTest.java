/*
 * Checks what the fusion SDK sets up when the application starts and when the game's first screen
 * runs its init. The first test reads values that the manifest feeds into MangoSDK, FusionApi and
 * the game's Constants. The second starts the game through the Game helper and checks the
 * middleware parameter and the current activity. The toast test shows ToastUtils2 first from a
 * thread without a Looper and then from the main thread; the last test asks DeviceIdManager for
 * ids after init and expects its callback once.
 */
package com.cyvenor.fusion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Toast;

import com.cyvenor.fusion.network.FusionApi;
import com.cyvenor.fusion.utils.DeviceIdManager;
import com.cyvenor.fusion.utils.ToastUtils2;
import com.cyvenor.stubserver.StubServer;
import com.ralvenor.huanling.AppHost;
import com.ralvenor.huanling.application.Constants;
import com.ralvenor.huanling.application.MyApplication;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The fusion SDK's application start and the init that the game's first screen runs. */
@RunWith(RobolectricTestRunner.class)
public class FusionStartTest {

    @BeforeClass
    public static void server() {
        AppHost.startServer();
    }

    @Before
    public void reset() {
        StubServer.reset();
    }

    @Test
    public void applicationStartReadsTheManifestAndCallsTheGamesApplication() {
        assertEquals("1001", MangoSDK.getInstance().getAppId());
        assertEquals("7310", MangoSDK.getInstance().getChannelId());
        assertEquals("7fcc6af305c841274a1634c107ce928a", MangoSDK.getInstance().getAppKey());
        // The backend.url system property and the path are joined with a slash, so the path passed
        // in has no leading slash.
        assertEquals(System.getProperty("backend.url") + "/fusion/sdk/init/config", FusionApi.getApi("fusion/sdk/init/config"));
        // the manifest's com.cyvenor.fusion.application listener got the application's onCreate
        assertSame(RuntimeEnvironment.getApplication(), MyApplication.getAppContext());
        assertEquals("1001", Constants.APP_ID);
    }

    @Test
    public void initAsksTheAgreementThenAnswers100001AndTheGameOpensTheLogin() {
        Game.start(); // the platform login screen shows only after onInitResponse(100001)
        assertEquals("1001", MangoMiddleware.getInstance().getMangoParameter("MGAppID"));
        assertTrue(MangoSDK.getInstance().getActivity() instanceof com.ralvenor.huanling.activity.WebViewActivity);
    }

    @Test
    public void aToastFromAThreadWithoutLooperShowsAndCanShowAgainLater() throws Exception {
        // This is the baseline: exactly two more toasts are expected, one for each show call.
        int shown = ShadowToast.shownToastCount();
        // The plain Thread has no Looper of its own, yet its toast must still count as shown.
        Thread background = new Thread(() -> ToastUtils2.show("uninitialized or failed to initialize", Toast.LENGTH_SHORT));
        background.start();
        background.join();
        // Idles the main looper for 3 seconds, longer than a short toast stays up, so the second
        // show checks that a toast can appear again after the first one has gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        ToastUtils2.show("uninitialized or failed to initialize", Toast.LENGTH_SHORT);
        assertEquals(shown + 2, ShadowToast.shownToastCount());
    }

    @Test
    public void idsAskedAgainAfterInitTellTheNewListener() {
        Game game = Game.start(); // the init has loaded the device ids
        List<String> heard = new ArrayList<>();
        // The ids are already loaded at this point, yet the new listener must still be told; the
        // wait below polls for that.
        DeviceIdManager.getInstance().loadIds(game.game, () -> heard.add("ready"));
        game.host.until("ids ready", () -> !heard.isEmpty());
        // The listener must be called exactly once, so the list prints as a single ready.
        assertEquals("[ready]", heard.toString());
    }
}
