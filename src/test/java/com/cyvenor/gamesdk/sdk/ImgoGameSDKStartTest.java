/*
 * Checks what happens at process start and during SDK initialization, under Robolectric and
 * against the stub server. The server starts once per class, and its recorded state is reset
 * before each test. The two crash tests install a default handler of their own before calling
 * onApplicationCreate, so the SDK's handler is installed on top of it. They then pass a crash to
 * that handler and check where the crash was saved. The initialization test makes the same calls
 * fusion makes, then steps the host until the expected reports reach the server.
 */
package com.cyvenor.gamesdk.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSONObject;
import com.cyvenor.android.channel.ChannelHelper;
import com.cyvenor.fusion.MangoMiddleware;
import com.cyvenor.fusion.base.PluginManager;
import com.cyvenor.fusion.platform.ImgoSDK;
import com.cyvenor.gamesdk.util.DeviceIDUtils;
import com.cyvenor.stubserver.StubServer;
import com.ralvenor.huanling.AppHost;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** The process start (onApplicationCreate) and ImgoGameSDK.initialize as fusion calls it. */
@RunWith(RobolectricTestRunner.class)
public class ImgoGameSDKStartTest {

    @BeforeClass
    public static void server() {
        AppHost.startServer();
    }

    @Before
    public void reset() {
        // Each test starts from a freshly reset stub server, so the paths() checks below only see
        // requests made in this test.
        StubServer.reset();
    }

    @Test
    public void applicationCreateInstallsCrashHandlerThatSavesTheCrash() throws Exception {
        // the manifest's Application ran it, but Bugly's handler (installed after) ends the JVM: run it again over a recorder
        List<Throwable> passedOn = new ArrayList<>();
        // This recorder must be installed before onApplicationCreate, so the SDK's handler finds
        // it as the previous default. The size-1 and same-object checks then prove the crash was
        // passed on to it exactly once.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn.add(e));
        ImgoGameSDK.onApplicationCreate(RuntimeEnvironment.getApplication());
        IllegalStateException crash = new IllegalStateException("boom");
        // The now-default handler is called directly with a throwaway thread, so no real thread
        // dies and the test JVM keeps running.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(new Thread(() -> { }), crash);

        assertEquals(1, passedOn.size());
        assertEquals(crash, passedOn.get(0));
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("ImgoGameSDKCrashInfo", 0);
        // Exactly one entry is expected, so the crash is recorded once and not once per handler in
        // the chain.
        assertEquals(1, prefs.getAll().size());
        JSONObject reason = JSONObject.parseObject((String) prefs.getAll().values().iterator().next());
        assertTrue(reason.getString("crashInfo").contains("IllegalStateException: boom"));
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        // The .crash file may be written later than the preferences entry. The loop polls every 50
        // ms for up to 5 s of real time (about 100 checks) before the final count.
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end && dir.list((d, n) -> n.endsWith(".crash")).length == 0) {
            Thread.sleep(50);
        }
        assertEquals(1, dir.list((d, n) -> n.endsWith(".crash")).length);
    }

    @Test
    public void crashIsSavedWhereTheLocaleWritesDatesWithSlashes() {
        Locale locale = Locale.getDefault();
        // Under the Japanese default locale, dates are written with slashes, and a slash in a file
        // name acts as a path separator. The count below checks that one .crash file still lands
        // directly in filesDir.
        Locale.setDefault(Locale.JAPAN);
        try {
            // This handler swallows the crash, so passing it on has no effect here.
            Thread.setDefaultUncaughtExceptionHandler((t, e) -> { });
            ImgoGameSDK.onApplicationCreate(RuntimeEnvironment.getApplication());
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(new Thread(() -> { }), new IllegalStateException("boom"));
        } finally {
            // The locale is restored in finally, so a failure above does not leave Japanese as the
            // default for later tests in the same JVM.
            Locale.setDefault(locale);
        }
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        // The file is counted at once here, without the polling used in the first test.
        assertEquals(1, dir.list((d, n) -> n.endsWith(".crash")).length);
    }

    @Test
    public void initializeFetchesLoginTypesReportsLaunchAndTellsFusion() {
        AppHost host = AppHost.open(new Intent(RuntimeEnvironment.getApplication(), Activity.class));
        Activity game = host.front();
        // as fusion's ActivityBridgeConnector and PlatformBridgeConnector call it
        ImgoGameSDK.getInstance().onCreate(game);
        PluginManager.getInstance().loadParameters(game);
        // This must follow loadParameters on the line above, because init takes the parameters
        // that call loaded into the middleware.
        ImgoSDK.getInstance().init(game, MangoMiddleware.getInstance().getMangoParameters());
        host.until("ImgoSDK initialized", () -> ImgoSDK.getInstance().isInitialized());
        // until steps the main looper in 50 ms slices for up to 20 s of real time. On timeout it
        // fails and names the activity in front.
        host.until("launch reports", () -> paths().contains("/launch") && paths().contains("/st.php"));

        assertTrue(paths().contains("/game/sdk/gather/activateLaunch"));
        assertNotNull(LoginModelStore.loadThirdPartyConfig());
        // AppInitializer: channel from the manifest, device ids, OAID not supported by the stand-in
        assertEquals("7310", ChannelHelper.getInstance().getOriginalChannel(false));
        assertTrue(DeviceIDUtils.getInstance().isObtainOAIDCompleted());
        assertFalse(DeviceIDUtils.getInstance().getUniqueID().isEmpty());
    }

    /**
     * Returns each recorded report's "path" in arrival order, keeping duplicates; the callers only
     * test membership.
     */
    private static List<String> paths() {
        List<String> out = new ArrayList<>();
        for (JSONObject r : StubServer.REPORTS) {
            out.add(r.getString("path"));
        }
        return out;
    }
}
