/*
 * Drives AntiAddictionManager directly, without a login screen. setUp puts a minor with no
 * real-name status on the stub, the matching uuid in UserInfoCache, and opens a plain activity for
 * the manager's dialogs. Each test parses an AntiAddiction answer, passes it to init, starts the
 * heartbeat and then moves the main looper's clock forward. The stub user's played field records
 * the beats, reading 300 after the first one. tearDown releases the shared singleton after each
 * test.
 */
package com.cyvenor.gamesdk.antiaddiction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.cyvenor.gamesdk.entity.ImgoGameUserInfo;
import com.cyvenor.gamesdk.main.cache.UserInfoCache;
import com.cyvenor.stubserver.StubServer;
import com.ralvenor.huanling.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** The heartbeat that a login starts: its period is in seconds, and the server's tips are shown. */
@RunWith(RobolectricTestRunner.class)
public class AntiAddictionManagerTest {

    private AppHost host;
    /**
     * This is the stub's record for the user, whose played seconds the tests read.
     */
    private JSONObject user;

    @BeforeClass
    public static void server() {
        AppHost.startServer();
    }

    @Before
    public void setUp() {
        StubServer.reset();
        // a minor (no id card on file) logged in with this uuid
        user = new JSONObject();
        user.put("unionId", "90");
        user.put("uuid", "uuid90");
        user.put("realStatus", 0);
        StubServer.USERS.put("90", user);
        ImgoGameUserInfo info = new ImgoGameUserInfo();
        info.setUuid("uuid90");
        UserInfoCache.getInstance().setUserInfo(info);
        host = AppHost.open(new Intent(RuntimeEnvironment.getApplication(), Activity.class));
        // The manager shows its dialogs on this activity.
        AntiAddictionManager.getInstance().setActivity(host.front());
    }

    @After
    public void tearDown() {
        AntiAddictionManager.getInstance().release();
    }

    /** What the login answer carries (gatherPeriod in seconds). */
    private static void start(long remainDuration) {
        // gatherPeriod 300 gives one beat every 300 seconds of looper time; only remainDuration
        // changes between tests.
        ImgoGameUserInfo.AntiAddiction data = JSONObject.parseObject("{\"gatherPeriod\":300,\"remainDuration\":" + remainDuration
                + ",\"si\":\"s1\",\"tipsContent\":\"本地提示\"}", ImgoGameUserInfo.AntiAddiction.class);
        AntiAddictionManager.getInstance().init(data);
        AntiAddictionManager.getInstance().startHeartbeat();
    }

    private void advance(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void heartbeatComesEveryGatherPeriodSeconds() throws Exception {
        start(5400);
        // At 299 seconds no beat is due yet; the short real sleep leaves time for any request
        // already sent to reach the stub before played is read.
        advance(299);
        Thread.sleep(500);
        assertEquals(0, user.getLongValue("played"));
        advance(1);
        // One more second reaches 300, so the first beat lands and the stub's played field becomes
        // 300.
        host.until("first beat", () -> user.getLongValue("played") == 300);
        // Time remains after that beat, so no dialog may be shown.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void serverTipsShownAsForcedDialogWhenTimeIsUsedUp() {
        // With 5400 seconds already played, the stub answers the first beat with its used-up tips.
        user.put("played", 5400);
        start(600);
        advance(300);
        host.until("tips dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(AppHost.texts(dialog.getWindow().getDecorView()).contains("您今日的游戏时间已用完，请注意休息。"));
        // The tips dialog must not be cancelable, so back cannot dismiss it.
        assertFalse(shadowOf(dialog).isCancelable());
    }

    @Test
    public void adultGetsNoHeartbeat() throws Exception {
        // With a remainDuration of -1, not even one beat comes in 600 seconds, twice the period.
        start(-1);
        advance(600);
        Thread.sleep(500);
        assertEquals(0, user.getLongValue("played"));
    }
}
