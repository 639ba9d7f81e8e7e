/*
 * Sends pay and role messages from the game page through the TZSDK bridge and checks what reaches
 * the server: the order fields and the pay screen texts, the cancel answer on the page, and the
 * role reports' dataType and level, both in the server's reports and in the FusionLog lines. It
 * also checks the certification age after the id card changes. @Before clears the server so each
 * test sees only its own orders and reports.
 */
package com.ralvenor.huanling.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.cyvenor.fusion.MangoSDK;
import com.cyvenor.gamesdk.main.activity.pay.ImgoOnPayCouponsActivity;
import com.cyvenor.gamesdk.main.activity.pay.ImgoPayActivity;
import com.cyvenor.stubserver.StubServer;
import com.ralvenor.huanling.AppHost;
import com.ralvenor.huanling.Login;
import com.ralvenor.huanling.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.List;

/** The game page's messages that go on through IXLEREX to the SDKs and the stand-in server: pay and the role reports. */
@RunWith(RobolectricTestRunner.class)
public class PageSdkMessagesTest {

    /**
     * Role payload shared by the role tests; roleUpgradeIsReportedAsLevelUp swaps its level "10"
     * for "11".
     */
    static final String ROLE = "{\"server_id\":\"s1\",\"server_name\":\"一区\",\"role_id\":\"r1\",\"role_nick\":\"勇者\",\"level\":\"10\","
            + "\"vip_level\":\"1\",\"has_gold\":\"100\",\"fight_value\":\"999\",\"create_role_time\":1700000000,\"is_reg\":1}";

    @BeforeClass
    public static void server() {
        AppHost.startServer();
    }

    @Before
    public void reset() {
        StubServer.reset();
    }

    /** Sends a message as the page does, through the web view's JavaScript interface "TZSDK". */
    static void page(WebViewActivity game, String method, String message) throws Exception {
        // Reflection lets callers name any bridge method; getMethod needs a public method that
        // takes one String, or it throws NoSuchMethodException.
        Object tz = shadowOf((WebView) game.findViewById(R.id.webview)).getJavascriptInterface("TZSDK");
        tz.getClass().getMethod(method, String.class).invoke(tz, message);
    }

    /** Each analytics role report as dataType + roleLevel, in order. */
    private static List<String> roleReports() {
        List<String> types = new ArrayList<>();
        for (JSONObject r : StubServer.REPORTS) {
            if ("/role".equals(r.getString("path"))) {
                // Joins dataType and roleLevel with no separator, so dataType 2 at level 10 reads
                // "210".
                types.add(r.getJSONObject("params").getString("dataType") + r.getJSONObject("params").getString("roleLevel"));
            }
        }
        return types;
    }

    @Test
    public void payOpensThePayScreenWithTheOrderAndTheResultReachesThePage() throws Exception {
        AppHost host = AppHost.launch(false);
        WebViewActivity game = Login.newPlayer(host, "13800000011");
        // pay_param carries the order as a JSON string inside the JSON message, so each inner
        // quote is escaped once for Java and again for the outer JSON.
        String order = "{\\\"mCpOrderId\\\":\\\"cp1\\\",\\\"mProductId\\\":\\\"p1\\\",\\\"mProductName\\\":\\\"60钻石\\\",\\\"mAmount\\\":600,"
                + "\\\"mGameRoleId\\\":\\\"r1\\\",\\\"mGameRoleName\\\":\\\"勇者\\\",\\\"mExtension\\\":\\\"ext1\\\"}";
        page(game, "DataListener", "{\"type\":\"actionPayFun\",\"param\":{\"url\":{\"pay_param\":\"" + order + "\"}}}");
        host.until("pay screen", () -> AppHost.describe(host.front()).contains("支付中心"));
        String shown = AppHost.describe(host.front());
        // The amount is in fen: 600 fen shows as 6.00元, while the order sent to the server keeps
        // money as 600.
        assertTrue(shown, shown.contains("60钻石") && shown.contains("需支付：, 6.00元"));
        JSONObject sent = StubServer.ORDERS.values().iterator().next();
        assertEquals("cp1 p1 600 ext1", sent.getString("cpOrderId") + " " + sent.getString("productId") + " "
                + sent.getString("money") + " " + sent.getString("extension"));
        // the player leaves the coupon picker and closes the pay screen: the page hears of the cancel
        host.until(ImgoOnPayCouponsActivity.class);
        host.tap("返回");
        host.until(ImgoPayActivity.class);
        host.tap("关闭");
        host.until("pay result on the page", () -> Login.gameUrl(game).startsWith("javascript:"));
        assertEquals("javascript:ChannelSDK.payResponse('{\"code\":1004,\"mgs\":\"cancel\"}')", Login.gameUrl(game));
    }

    @Test
    public void roleInfoIsReportedAsCreatedThenEntered() throws Exception {
        AppHost host = AppHost.launch(false);
        WebViewActivity game = Login.newPlayer(host, "13800000012");
        StubServer.REPORTS.clear();
        // the player's record changes on the server: checkRealName, sent on the first entering, brings it in
        StubServer.USERS.values().iterator().next().put("idCard", "110101201003071233");
        page(game, "DataListener", "{\"type\":\"reportRoleInfo\",\"param\":" + ROLE + "}");
        // Waits for exactly two reports, then checks their order: dataType 2 then 3, both at level
        // 10.
        host.until("two role reports", () -> roleReports().size() == 2);
        assertEquals("[210, 310]", roleReports().toString());
        List<String> fusion = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FusionLog")) {
            if (item.msg.contains("[R] role")) {
                // Keeps only the single digit after dataType= in each matching log line.
                fusion.add(item.msg.replaceAll(".*dataType=(\\d).*", "$1"));
            }
        }
        assertEquals("[2, 3]", fusion.toString());
        // The expected age is the number of whole years from the birth date in the code to today,
        // so it changes with the run date; the SDK has to refresh it from the changed idCard on
        // the server.
        int age = Period.between(LocalDate.of(2010, 3, 7), LocalDate.now()).getYears();
        host.until("age from checkRealName", () -> MangoSDK.getInstance().getMangoToken().getCertificationAge() == age);
    }

    @Test
    public void roleUpgradeIsReportedAsLevelUp() throws Exception {
        AppHost host = AppHost.launch(false);
        WebViewActivity game = Login.newPlayer(host, "13800000013");
        StubServer.REPORTS.clear();
        // Only the level is raised, so the single report reads dataType 4 at level 11.
        page(game, "DataListener", "{\"type\":\"roleUpgrade\",\"param\":" + ROLE.replace("\"10\"", "\"11\"") + "}");
        host.until("role report", () -> !roleReports().isEmpty());
        assertEquals("[411]", roleReports().toString());
    }
}
