/*
 * Test helpers that set up the game's side for the ImgoGameSDK tests. start resets the stub server
 * and sets analytics meta-data. It then opens a plain Activity and runs the SDK and fusion set-up
 * calls one after another, returning once ImgoSDK reports it is initialized. cachedUser stores a
 * user and its ticket on the stub server and puts the same ticket into UserInfoCache. logIn relies
 * on that cached ticket to make an ImgoUser login succeed, and reports filters the recorded
 * requests by path.
 */
package com.cyvenor.gamesdk.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.cyvenor.fusion.MangoMiddleware;
import com.cyvenor.fusion.base.PluginManager;
import com.cyvenor.fusion.platform.ImgoSDK;
import com.cyvenor.fusion.platform.ImgoUser;
import com.cyvenor.gamesdk.entity.ImgoGameUserInfo;
import com.cyvenor.gamesdk.main.cache.UserInfoCache;
import com.cyvenor.stubserver.StubServer;
import com.ralvenor.huanling.AppHost;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The game's side for the ImgoGameSDK tests: its activity, set up as fusion's connectors do, and a logged-in user. */
final class FusionGame {

    private FusionGame() {
    }

    /** The game's activity with ImgoGameSDK initialized as fusion's Activity/PlatformBridgeConnector do it. */
    static AppHost start() {
        // The reset happens here because the tests call start from their per-test setup instead of
        // resetting the server themselves.
        StubServer.reset();
        StubServer.NOTICES.clear();
        // an analytics key, so that the Kwai tracker (stand-in) is on when ImgoAnalysisManager starts
        Bundle meta = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).applicationInfo.metaData;
        // Written into the package info that Robolectric returns, before the SDK's onCreate below
        // runs.
        meta.putString("TURBO_APP_ID", "9001");
        meta.putString("TURBO_APP_NAME", "game");
        AppHost host = AppHost.open(new Intent(RuntimeEnvironment.getApplication(), Activity.class));
        Activity game = host.front();
        // The set-up order is: the SDK gets the game activity, PluginManager loads parameters from
        // it, then ImgoSDK.init takes the parameters that MangoMiddleware holds.
        ImgoGameSDK.getInstance().onCreate(game);
        PluginManager.getInstance().loadParameters(game);
        ImgoSDK.getInstance().init(game, MangoMiddleware.getInstance().getMangoParameters());
        // Initialization completes asynchronously, so the host is returned only once isInitialized
        // is true.
        host.until("ImgoSDK initialized", () -> ImgoSDK.getInstance().isInitialized());
        return host;
    }

    /** A platform user on the stand-in whose ticket a former login left in the cache. */
    static JSONObject cachedUser(String unionId) {
        // Every value is derived from unionId; for example, "79" gives account user79, nickname
        // 玩家79, uuid uuid79 and ticket T79.
        JSONObject user = new JSONObject();
        user.put("account", "user" + unionId);
        user.put("nickname", "玩家" + unionId);
        user.put("unionId", unionId);
        user.put("uuid", "uuid" + unionId);
        user.put("bindAccount", true);
        user.put("enableRealName", 1);
        user.put("realStatus", 0);
        user.put("realName", true);
        user.put("idCard", "110101199001011237");
        user.put("ticket", "T" + unionId);
        StubServer.USERS.put(unionId, user);
        // TICKETS maps the ticket back to the union id, which lets a login with T plus the union
        // id find this user.
        StubServer.TICKETS.put("T" + unionId, unionId);
        ImgoGameUserInfo info = new ImgoGameUserInfo();
        info.setTicket("T" + unionId);
        info.setUnionId(unionId);
        info.setAccount(user.getString("account"));
        // The cache gets only ticket, union id and account, as a former login would leave them;
        // the uuid comes from the server at login.
        UserInfoCache.getInstance().setUserInfo(info);
        return user;
    }

    static void logIn(AppHost host, Activity game, String unionId) {
        cachedUser(unionId);
        new ImgoUser(game).login(game);
        // Waits for both the uuid fetched from the server and ImgoSDK's own logged-in flag.
        host.until("logged in", () -> ("uuid" + unionId).equals(UserInfoCache.getInstance().getUuid())
                && ImgoSDK.getInstance().isLoggedIn());
    }

    /**
     * Returns the params of every recorded request on the path, in recorded order; the list is
     * empty when none match.
     */
    static List<JSONObject> reports(String path) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : StubServer.REPORTS) {
            if (path.equals(r.getString("path"))) {
                out.add(r.getJSONObject("params"));
            }
        }
        return out;
    }
}
