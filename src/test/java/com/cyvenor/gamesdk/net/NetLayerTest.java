/*
 * Exercises the platform net layer against the stub server, which records each request's path and
 * parameters in REPORTS. Before any request, setup fixes the app id, builds the public parameters
 * and initializes the channel helper. The first test checks that the public params appear in both
 * a JSON POST body and a GET query. The second test drives auto-login through a handler that
 * collects its results. It covers a server error code with its message, a success carrying the
 * user's uuid, and the result for a closed socket.
 */
package com.cyvenor.gamesdk.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.cyvenor.android.channel.ChannelHelper;
import com.cyvenor.gamesdk.main.cache.AppIdCache;
import com.cyvenor.gamesdk.main.callback.UserInfoBundleHandler;
import com.cyvenor.gamesdk.main.resp.UserInfoResp;
import com.cyvenor.gamesdk.net.api.AnalysisApi;
import com.cyvenor.gamesdk.net.api.PassportApi;
import com.cyvenor.gamesdk.net.interceptor.PublicParamsInterceptor;
import com.cyvenor.stubserver.StubServer;
import com.ralvenor.huanling.AppHost;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.SocketException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The platform net layer: public params on every request, and how an answer becomes a result. */
@RunWith(RobolectricTestRunner.class)
public class NetLayerTest {

    @BeforeClass
    public static void server() {
        AppHost.startServer();
    }

    @Before
    public void setUp() {
        StubServer.reset();
        // Set before the public parameters are built; every request checked below is expected to
        // carry appid 1001.
        AppIdCache.getInstance().setAppId("1001");
        PublicParamsInterceptor.initializePublicParameters();
        // what AppInitializer does at initialize
        ChannelHelper.getInstance().init(RuntimeEnvironment.getApplication());
    }

    /**
     * Polls REPORTS up to 200 times, 50 ms apart (about 10 seconds), and returns the params of the
     * first report on the path; requests are sent off the test thread.
     */
    private static JSONObject report(String path) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            for (JSONObject r : StubServer.REPORTS) {
                if (path.equals(r.getString("path"))) {
                    return r.getJSONObject("params");
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no report " + path);
    }

    @Test
    public void publicParamsJoinPostJsonAndGetQuery() throws Exception {
        // The call's 1700000000 and si1 come back as ot and si in the POST body, beside the public
        // params appid, deviceType and originalPackageChannel.
        AnalysisApi.getInstance().reportBehavior(1, 0, 1700000000L, "pi1", "si1");
        JSONObject post = report("/game/sdk/gather/gameBehavior");
        assertEquals("si1", post.getString("si"));
        assertEquals(1700000000L, post.getLongValue("ot"));
        assertEquals("1001", post.getString("appid"));
        assertEquals("2", post.getString("deviceType"));
        assertEquals("7310", post.getString("originalPackageChannel"));

        AnalysisApi.getInstance().reportDidAndCn();
        // The GET request's query parameters are checked for the same appid as the POST body.
        JSONObject get = report("/st.php");
        assertEquals("1001", get.getString("appid"));
        assertEquals("game", get.getString("channelId"));
    }

    @Test
    public void answerCodeGivesSuccessOrFailureWithServersMessage() throws Exception {
        List<WeakResultCallback.Result<UserInfoResp>> results = new CopyOnWriteArrayList<>();
        // The constructor gets nulls, and handleResult is overridden so that each result is
        // collected instead of handled.
        UserInfoBundleHandler handler = new UserInfoBundleHandler(null, null) {
            @Override
            protected void handleResult(WeakResultCallback.Result<UserInfoResp> result) {
                results.add(result);
            }
        };
        // TICKETS holds no such ticket after the reset, so the server answers with an error code
        // and message.
        PassportApi.getInstance().loginAuto("no-such-ticket", handler);
        // Waits up to about 10 seconds for the callback from another thread; the
        // CopyOnWriteArrayList lets the test read while the callback adds.
        for (int i = 0; i < 200 && results.isEmpty(); i++) {
            Thread.sleep(50);
        }
        // The cast fails the test if the first result is not a FailureResult.
        WeakResultCallback.FailureResult<UserInfoResp> failure = (WeakResultCallback.FailureResult<UserInfoResp>) results.get(0);
        assertFalse(failure.isSuccess());
        assertEquals(10104, failure.getCode());
        assertEquals("登录已过期，请重新登录", failure.getMessage());

        // Registers user 5 with ticket T5 after the reset, so the second auto-login finds the
        // user.
        JSONObject user = new JSONObject();
        user.put("unionId", "5");
        user.put("uuid", "u5");
        StubServer.USERS.put("5", user);
        StubServer.TICKETS.put("T5", "5");
        PassportApi.getInstance().loginAuto("T5", handler);
        for (int i = 0; i < 200 && results.size() < 2; i++) {
            Thread.sleep(50);
        }
        assertTrue(results.get(1).isSuccess());
        // The uuid travels from the server's user record into the parsed response's data.
        assertEquals("u5", results.get(1).getEntity().data.getUuid());

        // a request cancelled while its socket closes fails with no message to show
        handler.onError(new SocketException("Socket closed"));
        // onError is called directly on the handler, not through a request, so its result is the
        // third in the list.
        assertNull(((WeakResultCallback.FailureResult<UserInfoResp>) results.get(2)).getMessage());
        assertEquals(-99991, ((WeakResultCallback.FailureResult<UserInfoResp>) results.get(2)).getCode());
    }
}
