/*
 * Checks two network paths against the stub server. The first is the helix bridge's fetchUrl,
 * which takes a JSON argument with url and referer and hands the body text to a callback. The
 * second is FusionApi.postCustomData, which posts signed parameters and answers through one of
 * three callbacks. Both answers arrive asynchronously, so each step waits with host.until on the
 * list that the callbacks fill.
 */
package com.cyvenor.fusion;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.android.helix.bridge.BridgeContext;
import com.cyvenor.fusion.common.okhttp.OkHttpCallCanceler;
import com.cyvenor.fusion.network.FusionApi;
import com.cyvenor.fusion.network.ResponseCallback2;
import com.cyvenor.fusion.network.request.ExtendedQueryParams;
import com.cyvenor.fusion.network.response.SimpleResponse;
import com.cyvenor.stubserver.StubServer;
import com.ralvenor.huanling.AppHost;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** The GET with referer (the helix page's fetchUrl) and the custom data post. */
@RunWith(RobolectricTestRunner.class)
public class FusionApiTest {

    /**
     * The stub server's base URL, returned by startServer and used to build the request URLs.
     */
    private static String url;

    @BeforeClass
    public static void server() {
        url = AppHost.startServer();
    }

    @Before
    public void reset() {
        StubServer.reset();
    }

    @Test
    public void fetchUrlGetsThePageTextAndCustomDataIsPostedSigned() throws Exception {
        Game game = Game.start();
        // The stub serves these bytes at this path, so the fetch must hand back exactly "hello".
        StubServer.FILES.put("/page.txt", "hello".getBytes(StandardCharsets.UTF_8));
        List<String> got = new ArrayList<>();
        org.json.JSONObject args = new org.json.JSONObject().put("url", url + "/page.txt").put("referer", "https://game.example/");
        new BridgeContext(game.game).fetchUrl(args, got::add);
        game.host.until("text fetched", () -> !got.isEmpty());
        assertEquals("hello", got.get(0));

        // The list is cleared so that the next wait sees only the post's callback.
        got.clear();
        ExtendedQueryParams params = new ExtendedQueryParams();
        // Whatever this field holds, the posted appId parameter is expected below to be 1001, so
        // it is not what ends up in that field.
        params.setAppId(url + "/other"); // the request's URL
        params.setUserId("1001");
        params.setSessionId("7310");
        params.setDeviceId("7f3c9a2e5b8d4c61a0e9f2b7d3c5a8e1");
        // A sequence number is taken and registered with the canceler before the post, the same
        // order its callers use.
        int sequence = OkHttpCallCanceler.getInstance().getSequenceNumber(); // as the code's callers register a request
        OkHttpCallCanceler.getInstance().addSequenceNumber(sequence, -1);
        FusionApi.postCustomData(sequence, params, new ResponseCallback2<SimpleResponse>() {
            public void onFailure(int requestCode, int errCode, String errorMsg, Bundle bundle) {
                got.add("failure " + errCode);
            }

            public void onSuccess(int requestCode, SimpleResponse response, Bundle bundle) {
                got.add("success " + response.getCode());
            }

            public void onError(int requestCode, int errCode, String errorMsg, Bundle bundle) {
                got.add("error " + errCode);
            }
        });
        // Exactly one callback must fire: the list must print as a single success with response
        // code 0.
        game.host.until("answer", () -> !got.isEmpty());
        assertEquals("[success 0]", got.toString());
        // The last recorded report is this post, and its params are the body fields the stub
        // received.
        JSONObject posted = StubServer.REPORTS.get(StubServer.REPORTS.size() - 1).getJSONObject("params");
        assertEquals("1001", posted.getString("appId"));
        // The sign's value is not compared, only that it is 32 characters long.
        assertEquals(32, posted.getString("sign").length());
    }
}
