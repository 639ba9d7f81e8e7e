/*
 * Drives ImgoGameSDK from the game activity that FusionGame.start sets up before each test; the
 * activity is passed to onDestroy after each test. One test pays and checks that the pay screen's
 * intent carries the payment info. Two tests submit role data through ImgoUser and check the /role
 * report, one of them a level-up with an empty level. The last accepts the exit dialog and checks
 * that the exit listener hears exactly one onExit.
 */
package com.cyvenor.gamesdk.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.alibaba.fastjson.JSONObject;
import com.cyvenor.fusion.parameters.ExtraDataParameters;
import com.cyvenor.fusion.platform.ImgoUser;
import com.cyvenor.gamesdk.core.ResourceIds;
import com.cyvenor.gamesdk.entity.ImgoPaymentInfo;
import com.cyvenor.gamesdk.listener.ExitListener;
import com.cyvenor.gamesdk.listener.PayResultListener;
import com.cyvenor.gamesdk.main.activity.pay.ImgoPayActivity;
import com.ralvenor.huanling.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** Pay entry, role data and exit, from ImgoGameSDK as fusion's ImgoSDK / ImgoUser call it. */
@RunWith(RobolectricTestRunner.class)
public class ImgoGameSDKInGameTest {

    /**
     * Both fields are set anew by setUp for each test; game is the host's front activity right
     * after start.
     */
    private AppHost host;
    private Activity game;

    @BeforeClass
    public static void server() {
        AppHost.startServer();
    }

    @Before
    public void setUp() {
        host = FusionGame.start();
        game = host.front();
    }

    @After
    public void tearDown() {
        // onDestroy gets the same activity that onCreate got in FusionGame.start.
        ImgoGameSDK.getInstance().onDestroy(game);
    }

    @Test
    public void payOpensPayScreenWithThePaymentInfo() {
        // Each test logs in with its own union id, so reports and cached users from different
        // tests cannot be confused.
        FusionGame.logIn(host, game, "79");
        ImgoPaymentInfo info = new ImgoPaymentInfo();
        info.setUnionId("79");
        info.setProductId("p6");
        info.setProductName("60 钻石");
        info.setPayable(600);
        // The listener's callbacks are empty: the test checks only the screen that opens.
        ImgoGameSDK.getInstance().pay(game, info, new PayResultListener() {
            public void onAliPayBlock() { }
            public void onPayCancel() { }
            public void onPayFailure(int errorCode, String errorMessage) { }
            public void onPaySuccess() { }
        });
        ImgoPayActivity pay = host.until(ImgoPayActivity.class);

        // The payment info reaches the pay screen as a Parcelable extra named payment_info.
        ImgoPaymentInfo shown = pay.getIntent().getParcelableExtra("payment_info");
        assertNotNull(shown);
        assertEquals("p6", shown.getProductId());
        assertEquals(600, shown.getPayable());
    }

    @Test
    public void roleDataPostsRoleReportAndReachesTracker() {
        FusionGame.logIn(host, game, "80");
        new ImgoUser(game).submitExtraData(game, "req1", role(2, "1"));
        // Waits for exactly one /role report; start reset the server, so earlier tests add none.
        host.until("role report", () -> FusionGame.reports("/role").size() == 1);

        JSONObject posted = FusionGame.reports("/role").get(0);
        // role(2, ...) arrives as dataType "2", and userId is the uuid from the login, uuid80.
        assertEquals("2", posted.getString("dataType"));
        assertEquals("uuid80", posted.getString("userId"));
        assertEquals("80", posted.getString("unionId"));
        assertEquals("r1", posted.getString("roleId"));
        assertEquals("勇者", posted.getString("roleName"));
        // The role name also reaches the analytics tracker, whose log under tag TurboStub is
        // checked for the create-role line.
        assertTrue(ShadowLog.getLogsForTag("TurboStub").stream().anyMatch(l -> l.msg.equals("onGameCreateRole 勇者")));
    }

    @Test
    public void levelUpWithoutLevelStillPostsRoleReport() {
        FusionGame.logIn(host, game, "81");
        // Data type 4 with an empty level still yields one /role report.
        new ImgoUser(game).submitExtraData(game, "req1", role(4, ""));
        host.until("role report", () -> FusionGame.reports("/role").size() == 1);

        assertEquals("4", FusionGame.reports("/role").get(0).getString("dataType"));
    }

    @Test
    public void exitDialogExitTellsExitListener() {
        List<String> heard = new ArrayList<>();
        ImgoGameSDK.getInstance().exit(game, new ExitListener() {
            public void onExit() { heard.add("exit"); }
            public void onCancel() { heard.add("cancel"); }
        });
        // exit shows a dialog instead of calling the listener at once.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // btnLeft is looked up by name through ResourceIds; tapping it is what confirms the exit
        // here.
        dialog.findViewById(ResourceIds.getViewId("btnLeft")).performClick();

        // Exactly one callback, onExit, with no onCancel as well, and the dialog is closed
        // afterwards.
        assertEquals(1, heard.size());
        assertEquals("exit", heard.get(0));
        assertFalse(dialog.isShowing());
    }

    /** The role 勇者 (r1) on server s1 (一区), reported with the given data type and level. */
    private static ExtraDataParameters role(int dataType, String level) {
        ExtraDataParameters role = new ExtraDataParameters();
        role.setDataType(dataType);
        role.setServerId("s1");
        role.setServerName("一区");
        role.setRoleId("r1");
        role.setRoleName("勇者");
        role.setRoleLevel(level);
        return role;
    }
}
